package com.gallaria.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;


import com.gallaria.AppTestBase;
import com.gallaria.cisframework.CISActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

public class CISTwitterTest extends AppTestBase {
    private static final String P = CISTwitter.PROTOCOL;
    /**
     * Prefix of the composer's broadcast actions; the tests append UPLOAD_SUCCESS, UPLOAD_FAILURE
     * or TWEET_COMPOSE_CANCEL.
     */
    private static final String COMPOSER = "com.twitter.sdk.android.tweetcomposer.";

    private String share(long id) {
        return msg(P, "ShareContent", id, "\"socialType\":11,\"shareType\":1,\"content\":{\"text\":\"hi\",\"imagePath\":\""
                + new File(app().getFilesDir(), "shot.png").getPath() + "\"}");
    }

    private CISActivity launchWithApp() {
        CISActivity activity = launch();
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Installing com.twitter.android makes the app count as present; without it sharing fails
        // with TWEET_NOT_INSTALLED.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        return activity;
    }

    /** Shares, lets the composer's broadcast (if any) arrive while away, returns; one result only. */
    private JSONObject answer(long id, Intent broadcast) throws Exception {
        int before = sent("ShareContentResult").size();
        send(share(id));
        // Pausing, stopping and then restarting mimics leaving for the composer and coming back;
        // the broadcast and the return together must give one result.
        controller.pause().stop();
        if (broadcast != null) {
            // setPackage limits delivery to this app's receivers.
            app().sendBroadcast(broadcast.setPackage(app().getPackageName()));
            idle();
        }
        controller.restart().resume();
        List<JSONObject> results = sent("ShareContentResult");
        // Exactly one new result, even when both a broadcast and the return happened.
        assertEquals(before + 1, results.size());
        assertEquals(id, results.get(before).getLong("@MID"));
        return results.get(before).getJSONObject("result");
    }

    @Test
    public void initsFromConfigKeysAndAnswersSdkCalls() throws Exception {
        boolean keyed = false;
        // Init runs when the app starts, before any launch, so the log line with the configured
        // consumer key is checked first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Twitter")) {
            keyed |= item.msg.equals("initialized, consumer key placeholder-consumer-key");
        }
        assertTrue(keyed);
        launch();
        assertEquals("TwitterSocialSDKInfo", call(msg(P, "GetSDKId", 1, "\"category\":4")).getString("id"));
        assertEquals("[\"Twitter\"]", call(msg(P, "GetSupportedSocialTypes", 2, null))
                .getJSONObject("result").getJSONArray("data").toString());
        assertEquals("[\"Image\"]", call(msg(P, "GetSupportedShareTypes", 3, "\"socialType\":11"))
                .getJSONObject("result").getJSONArray("data").toString());
        send(msg(P, "SDKInit_Social", 4, "\"category\":4"));
        assertEquals(1, sent("SDKInitResult").size());
        assertEquals("CISTwitter", lastSent("SDKInitResult").getString("sdkId"));
        assertTrue(lastSent("SDKInitResult").getBoolean("success"));
    }

    @Test
    public void shareWithoutTheAppFailsAppNotInstalled() throws Exception {
        CISActivity activity = launch();
        send(share(11));
        JSONObject result = lastSent("ShareContentResult");
        assertEquals(11, result.getLong("@MID"));
        assertFalse(result.getJSONObject("result").getBoolean("success"));
        JSONObject error = result.getJSONObject("result").getJSONObject("error");
        assertEquals(4, error.getLong("code"));
        assertEquals("TWEET_NOT_INSTALLED", error.getString("message"));
        // No composer is started when the app is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed share leaves nothing pending, so the next share gets its own answer.
        send(share(12));
        assertEquals(12, lastSent("ShareContentResult").getLong("@MID"));
    }

    @Test
    public void shareStartsTheComposerAndRefusesASecondWhilePending() throws Exception {
        CISActivity activity = launchWithApp();
        send(share(21));
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, composer.getAction());
        assertEquals("com.twitter.android", composer.getPackage());
        assertEquals("hi", composer.getStringExtra(Intent.EXTRA_TEXT));
        // The file under getFilesDir is handed over as a content URI through the app's file
        // provider, not as a file path.
        assertEquals(Uri.parse("content://com.gallaria.haywirehospital.file_provider/files/shot.png"),
                composer.getParcelableExtra(Intent.EXTRA_STREAM));
        // While a share awaits its answer, a second one is refused at once under its own id and no
        // second composer starts.
        send(share(22));
        assertNull(shadowOf(activity).getNextStartedActivity());
        JSONObject refused = lastSent("ShareContentResult");
        assertEquals(22, refused.getLong("@MID"));
        assertFalse(refused.getJSONObject("result").getBoolean("success"));
    }

    @Test
    public void composerBroadcastsAndReturningAnswerOnce() throws Exception {
        launchWithApp();
        JSONObject uploaded = answer(31, new Intent(COMPOSER + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 7L));
        assertTrue(uploaded.getBoolean("success"));
        assertEquals("Success", uploaded.getString("data"));
        JSONObject failed = answer(32, new Intent(COMPOSER + "UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", new Intent()));
        assertFalse(failed.getBoolean("success"));
        // Error codes: upload failure 2, cancel 0, app not installed 4.
        assertEquals(2, failed.getJSONObject("error").getLong("code"));
        assertEquals("UPLOAD_FAILURE", failed.getJSONObject("error").getString("message"));
        JSONObject canceled = answer(33, new Intent(COMPOSER + "TWEET_COMPOSE_CANCEL"));
        assertFalse(canceled.getBoolean("success"));
        assertEquals(0, canceled.getJSONObject("error").getLong("code"));
        assertEquals("TWEET_COMPOSE_CANCEL", canceled.getJSONObject("error").getString("message"));
        // Returning with no broadcast counts as success and carries no data.
        JSONObject returned = answer(34, null);
        assertTrue(returned.getBoolean("success"));
        assertFalse(returned.has("data"));
    }
}
