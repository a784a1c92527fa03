package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void applicationStartsFromTheManifestAndAnswersACall() throws Exception {
        CISApplication app = CISApplication.mApplication;
        assertEquals(7, app.mSDKs.size());
        String answer = CISApiDispatcher.CISAPIProtocol_Receive_Call(
                "{\"@PRTO\":\"com.gallaria.native.android\",\"@MET\":\"NativeIsSupport\",\"@MID\":1}");
        assertTrue(new JSONObject(answer).getBoolean("supported"));
    }
}
