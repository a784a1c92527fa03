/*
 * Checks what the application builds at startup and how activity lifecycle events reach the SDKs.
 * The first test compares the SDK class names with the expected seven, checks that the native
 * object sits last, and calls one method through each protocol. The second test adds a recording
 * SDK and drives three activities through their lifecycles. Only the launcher activity started by
 * launch() may reach the recorder.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.gallaria.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartupTest extends AppTestBase {
    @Test
    public void createsTheListedSdksAndTheirProtocolsAnswer() throws Exception {
        // Collected as a set, so creation order is ignored here; order is checked only for the
        // native object at index 6.
        Set<String> names = new HashSet<>();
        for (ICIScustomSDK sdk : app().mSDKs) {
            names.add(sdk.getClass().getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.gallaria.localnotification.CISLocalNotification",
                "com.gallaria.google.iab.CISGoogleIAB", "com.gallaria.gms.games.CISGoogleGameService",
                "com.gallaria.facebooksdk.CISFacebookSDK", "com.gallaria.tradplus.CISTradPlus",
                "com.gallaria.twitter.CISTwitter", CISNative.class.getName())), names);
        assertEquals(7, app().mSDKs.size());
        // assertSame: the last list element must be the very object held in the static nativeImpl
        // field.
        assertSame(CISApplication.nativeImpl, app().mSDKs.get(6));
        // Each GetSDKId call is routed by protocol name and category, and must answer with that
        // SDK's id string.
        assertEquals("TwitterSocialSDKInfo", call(msg("com.gallaria.twitter", "GetSDKId", 1, "\"category\":4")).getString("id"));
        assertEquals("GMSGamesSupplementarySDKInfo", call(msg("com.gallaria.gms.games", "GetSDKId", 2, "\"category\":6")).getString("id"));
        assertEquals("LocalNotificationSupplementarySDKInfo",
                call(msg("com.gallaria.localNotification", "GetSDKId", 3, "\"category\":6")).getString("id"));
        // Kept as one message string so the same request can be replayed before and after launch.
        String tradPlusId = msg("com.gallaria.tradplus", "GetSDKId", 4, "\"category\":2");
        // The request gets no answer before launch; after launch() the same request returns the
        // id.
        assertNull(call(tradPlusId));
        launch();
        assertEquals("TradPlusAdSDKInfo", call(tradPlusId).getString("id"));
        assertTrue(call(msg("com.gallaria.facebook", "IsInitialized", 5, null)).getBoolean("inited"));
        assertTrue(call(msg("com.gallaria.native.android", "NativeIsSupport", 6, null)).getBoolean("supported"));
        assertTrue(call(msg("com.gallaria.protocol.verify", "VerifyAPIResult", 7, "\"data\":\"x\"")).getJSONObject("result").getBoolean("success"));
        send(msg("com.gallaria.google.iab", "InitSDK", 8, null));
        // InitSDK answers through a separate OnInitSDK message rather than as a call return value.
        assertTrue(lastSent("OnInitSDK").getBoolean("success"));
    }

    @Test
    public void lifecycleReachesTheSdksOnlyForTheLauncherActivity() {
        Recorder recorder = new Recorder();
        // Added after startup, so its onCreate never runs and "onCreate" must not appear in the
        // recorded list.
        app().mSDKs.add(recorder);
        // A plain Activity and the entry activity both pass through lifecycle steps, yet the
        // recorder must stay empty.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(CISEntryActivity.class).setup().destroy();
        assertTrue(recorder.calls.isEmpty());
        launch();
        // The controller left by launch() is driven through the remaining steps, and they must
        // arrive in this exact order.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("created", "started", "resumed", "paused", "stopped", "destroyed"), recorder.calls);
    }

    /**
     * Records each lifecycle callback as a short label; onCreate uses its own label, so an
     * unexpected application callback would show up in the list.
     */
    private static class Recorder implements ICIScustomSDK {
        final List<String> calls = new ArrayList<>();

        public void onCreate(Application application) {
            calls.add("onCreate");
        }

        public void onActivityCreated(Activity activity) {
            calls.add("created");
        }

        public void onActivityStarted(Activity activity) {
            calls.add("started");
        }

        public void onActivityResumed(Activity activity) {
            calls.add("resumed");
        }

        public void onActivityPaused(Activity activity) {
            calls.add("paused");
        }

        public void onActivityStopped(Activity activity) {
            calls.add("stopped");
        }

        public void onActivityDestroyed(Activity activity) {
            calls.add("destroyed");
        }
    }
}
