// Stand-in for the Facebook SDK (com.facebook): the signed-in user's token. There is none until a
// login result arrives through CallbackManager (or a test calls setCurrentAccessToken).
package com.facebook;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, Collection<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or with null clears) the signed-in token; LoginManager calls it on login and logout. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory here; the Facebook SDK also saves the token and broadcasts the
        // change.
        current = accessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }

    /** Refreshing needs the Graph API, which can't be reached here: the current token stays. */
    public static void refreshCurrentAccessTokenAsync() {
        Log.d("AccessToken", "refresh: no network, keeping the current token");
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
