// Stand-in for the Facebook SDK (com.facebook.login): starts Facebook's login activity for a result;
// the host passes the result to CallbackManager.onActivityResult. A RESULT_OK result carries the
// extras "user_id" and "access_token" (required), "permissions" (string list, granted; default:
// the requested ones) and "expires_in" (long seconds; default: never expires).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Login builds the access token straight from the result intent's extras and makes it current, and
 * log out clears only that token, while the real LoginManager also clears the current profile.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private List<String> requestedPermissions = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, this::loginFromResult);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        Intent intent = new Intent()
                .setClassName("com.facebook", "com.facebook.FacebookActivity")
                .setAction("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(requestedPermissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private LoginResult loginFromResult(Intent data) {
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (userId == null || token == null)
            throw new FacebookException("login result has no user_id or access_token");
        List<String> granted = data.getStringArrayListExtra("permissions");
        long expiresIn = data.getLongExtra("expires_in", -1);
        long expiresAt = expiresIn < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expiresIn * 1000;
        AccessToken accessToken = new AccessToken(token, userId,
                granted != null ? granted : requestedPermissions, expiresAt);
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken);
    }
}
