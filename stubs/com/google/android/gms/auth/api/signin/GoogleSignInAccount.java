// Stand-in for Google Sign-In (com.google.android.gms.auth.api): a signed-in player, known by display name.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String displayName;

    public GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
