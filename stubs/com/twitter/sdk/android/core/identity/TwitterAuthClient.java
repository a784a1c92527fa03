// Stand-in for Twitter Kit (com.twitter.sdk.android): signs a user in; there is no Twitter service here, so authorize always fails (posted to the main looper, as the real sign-in answers later).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.failure(new TwitterException("Authorize failed: sign-in service unavailable")));
    }
}
