// Stand-in for the Facebook SDK (com.facebook.share): holds the result type of a share.
package com.facebook.share;

public interface Sharer {
    // A finished share; the caller reads nothing from it.
    class Result {
    }
}
