package com.facebook.biddingkit.logging;

import android.util.Log;

/**
 * The bidding kit's log.
 */
public class BkLog {
    /**
     * Passes the tag and message unchanged to Android's Log.e.
     */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
