// Stand-in for the Facebook SDK (com.facebook): keeps the SDK flags and the initialized state.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static boolean debugEnabled;
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIDCollectionEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    /**
     * Sets only the flag and logs; no application ID is read and no SDK work starts, unlike real
     * initialization.
     */
    public static void fullyInitialize() {
        initialized = true;
        Log.i(TAG, "initialized: debug=" + debugEnabled + ", autoInit=" + autoInitEnabled
                + ", autoLogAppEvents=" + autoLogAppEventsEnabled
                + ", advertiserIDCollection=" + advertiserIDCollectionEnabled);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
