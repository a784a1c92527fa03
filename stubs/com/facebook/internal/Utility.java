// Stand-in for the Facebook SDK (com.facebook.internal): small string helper.
package com.facebook.internal;

public final class Utility {
    private Utility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
