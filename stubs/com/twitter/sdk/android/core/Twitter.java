// Stand-in for Twitter Kit (com.twitter.sdk.android): SDK set-up; keeps the configuration, nothing to connect to here.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.debug) {
            Log.d("Twitter", "initialized, consumer key " + config.authConfig.consumerKey);
        }
    }
}
