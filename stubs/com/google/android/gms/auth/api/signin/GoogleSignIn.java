// Stand-in for Google Sign-In (com.google.android.gms.auth.api): no Google account on this machine, so nobody is
// signed in unless a test calls setSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /** Test hook: the account every sign-in call answers from now on (null signs out). */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedIn = account;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Ignores data and answers from setSignedInAccount; the real call reads the result in the
     * intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return accountTask();
    }

    static Task<GoogleSignInAccount> accountTask() {
        GoogleSignInAccount account = signedIn;
        return account != null
                ? Tasks.forResult(account)
                : Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
