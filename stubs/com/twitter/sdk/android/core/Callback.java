// Stand-in for Twitter Kit (com.twitter.sdk.android): receives the outcome of an SDK request.
package com.twitter.sdk.android.core;

public interface Callback<T> {

    void success(Result<T> result);

    void failure(TwitterException exception);
}
