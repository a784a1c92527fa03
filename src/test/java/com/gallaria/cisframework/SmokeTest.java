/*
 * Checks that the application declared in the manifest builds its seven SDK objects and answers a
 * synchronous call before any activity runs. After launch, a direct URL-query send from the native
 * object must go out as an OnURLQuery message.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void applicationStartsFromTheManifestAndAnswersACall() throws Exception {
        assertEquals(7, app().mSDKs.size());
        assertTrue(call(msg("com.gallaria.native.android", "NativeIsSupport", 1, null)).getBoolean("supported"));
        launch();
        // Only has to complete without throwing; its output is not checked.
        send(msg("com.gallaria.native.android", "GetPackageSignature", 2, null));
        CISApplication.nativeImpl.Send_OnURLQuery("x://y");
        assertEquals("x://y", lastSent("OnURLQuery").getString("url"));
    }
}
