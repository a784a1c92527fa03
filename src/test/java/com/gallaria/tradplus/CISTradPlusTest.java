/*
 * Checks CISTradPlus against the TradPlusInterstitialExt stub. The stub's ad is set through
 * setFill and reset to no fill after each test. Before SDKInit, a load fails naming the message's
 * placement and a show fails naming none. After SDKInit, loads report the unit id U1 instead of
 * the placement, every show triggers a reload, and OnVideoAdFinish carries reward text built from
 * the source, the config and the channel of the ad that was shown.
 */
package com.gallaria.tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CISTradPlusTest extends AppTestBase {
    private static final String P = CISTradPlus.PROTOCOL;
    /**
     * Supplies unit id U1, which later events report as their placement, and app id A1.
     */
    private static final String INIT = "\"data\":{\"unitid\":\"U1\",\"tradplusAppID\":\"A1\"}";
    private static final String PLACEMENT = "\"placement\":\"p\"";

    @After
    public void resetFill() {
        TradPlusInterstitialExt.setFill(null, null, null, false);
    }

    private static Map<String, String> config(String... pairs) {
        Map<String, String> config = new HashMap<>();
        // pairs alternates key and value, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            config.put(pairs[i], pairs[i + 1]);
        }
        return config;
    }

    private static void assertEvent(JSONObject event, boolean success, String placement) throws Exception {
        assertEquals(success, event.getBoolean("success"));
        // A null default turns a missing placement into null, so a caller can assert that no
        // placement was sent.
        assertEquals(placement, event.optString("placement", null));
    }

    @Test
    public void withoutFillLoadsAndShowsFail() throws Exception {
        launch();
        assertEquals("TradPlusAdSDKInfo", call(msg(P, "GetSDKId", 1, "\"category\":2")).getString("id"));
        send(msg(P, "LoadVideoAd", 2, PLACEMENT));
        assertEvent(lastSent("OnVideoAdLoad"), false, "p");
        send(msg(P, "ShowVideoAd", 3, PLACEMENT));
        assertEvent(lastSent("OnVideoAdFinish"), false, null);

        send(msg(P, "SDKInit", 4, INIT));
        // SDKInit starts a load of its own, so OnVideoAdLoad goes from 1 to 2 events and now names
        // U1, not p.
        assertEquals(2, sent("OnVideoAdLoad").size());
        assertEvent(lastSent("OnVideoAdLoad"), false, "U1");
        send(msg(P, "LoadVideoAd", 5, PLACEMENT));
        assertEquals(3, sent("OnVideoAdLoad").size());
        assertEvent(lastSent("OnVideoAdLoad"), false, "U1");
        assertFalse(call(msg(P, "IsVideoAdReady", 6, PLACEMENT)).getBoolean("ready"));
        send(msg(P, "ShowVideoAd", 7, PLACEMENT));
        assertEvent(lastSent("OnVideoAdFinish"), false, "U1");
        // A failed show still triggers a reload: loads go from 3 to 4 and no OnVideoAdShow is
        // sent.
        assertEquals(4, sent("OnVideoAdLoad").size());
        assertTrue(sent("OnVideoAdShow").isEmpty());
    }

    @Test
    public void filledAdShowsAndFinishesWithTheChannelRewardText() throws Exception {
        launch();
        // The fourth argument matches the success the ad later finishes with: true here gives a
        // successful finish, and false below gives a failed one.
        TradPlusInterstitialExt.setFill("admob", "src-1", config("appId", "app-9"), true);
        send(msg(P, "SDKInit", 1, INIT));
        assertEvent(lastSent("OnVideoAdLoad"), true, "U1");
        assertTrue(call(msg(P, "IsVideoAdReady", 2, PLACEMENT)).getBoolean("ready"));
        send(msg(P, "LoadVideoAd", 3, PLACEMENT));
        assertEquals(2, sent("OnVideoAdLoad").size());
        assertEvent(lastSent("OnVideoAdLoad"), true, "p");

        // The new fill takes effect at the next load. The show below still plays the AdMob ad
        // loaded earlier, giving src-1#app-9#AdMob, and the reload after it takes the Mintegral
        // fill.
        TradPlusInterstitialExt.setFill("Mintegral", "src-2", config("appId", "app-m", "unitId", "mint-unit"), false);
        send(msg(P, "ShowVideoAd", 4, PLACEMENT));
        assertEquals("U1", lastSent("OnVideoAdShow").getString("placement"));
        assertEvent(lastSent("OnVideoAdFinish"), true, "src-1#app-9#AdMob");
        assertEquals(3, sent("OnVideoAdLoad").size());
        assertEvent(lastSent("OnVideoAdLoad"), true, "U1");

        send(msg(P, "ShowVideoAd", 5, PLACEMENT));
        assertEquals(2, sent("OnVideoAdShow").size());
        // For Mintegral the reward text repeats unitId mint-unit and names the channel Mobvista;
        // appId app-m does not appear.
        assertEvent(lastSent("OnVideoAdFinish"), false, "mint-unit#mint-unit#Mobvista");
    }
}
