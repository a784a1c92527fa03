// Stand-in for Twitter Kit (com.twitter.sdk.android): a signed-in user's session.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
