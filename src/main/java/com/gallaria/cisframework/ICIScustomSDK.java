package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;

/**
 * The SDK interface: CISApplication creates each SDK listed in its config, calls onCreate and
 * forwards the main activity's lifecycle to it.
 */
public interface ICIScustomSDK {

    void onCreate(Application application);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    /**
     * This is the only callback with an empty default, so an SDK may leave pause unhandled; every
     * other callback must be implemented.
     */
    default void onActivityPaused(Activity activity) {
    }

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
