// Stand-in for Twitter Kit (com.twitter.sdk.android): signed-in sessions; no one can sign in on this machine, so there is none.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    public T getActiveSession() {
        return null;
    }
}
