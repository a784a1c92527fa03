// Stand-in for Twitter Kit (com.twitter.sdk.android): the SDK's logger, holding the lowest android.util.Log level to print.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
