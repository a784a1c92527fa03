// Stand-in for the Facebook SDK (com.facebook.share.widget): starts Facebook's share activity for a
// result; the host passes the result to CallbackManager.onActivityResult (RESULT_OK = shared).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    /**
     * The content is ignored here; the SDK's dialog shares it.
     */
    public void show(SharePhotoContent content) {
        Intent intent = new Intent()
                .setClassName("com.facebook", "com.facebook.FacebookActivity")
                .setAction("com.facebook.SHARE");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
