// Stand-in for Google Sign-In (com.google.android.gms.auth.api): builds the sign-in screen intent and signs in silently.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.accountTask();
    }
}
