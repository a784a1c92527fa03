/*
 * Tests the Facebook protocol handler by sending JSON messages and checking the replies it sends
 * back. Login and share are driven by answering, with receiveResult, the activity that the handler
 * started for a result. Analytics are checked by searching the log lines tagged AppEventsLogger.
 * The current AccessToken is static, so it is reset after each test to keep login state from
 * carrying into the next test.
 */
package com.gallaria.facebooksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.gallaria.AppTestBase;
import com.gallaria.cisframework.CISActivity;
import com.gallaria.cisframework.Defines.APICommonError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CISFacebookSDKTest extends AppTestBase {
    private static final String P = CISFacebookSDK.PROTOCOL;

    @After
    public void resetToken() {
        // The current token lives in a static field, and it would otherwise leak into the next
        // test.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * This is a substring match over log lines with the AppEventsLogger tag only, so assertions
     * can check one key=value pair out of a longer line.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the reply answers request id and failed, then returns its error object so the
     * caller can check code, rawcode or message.
     */
    private static JSONObject error(JSONObject reply, long id) throws Exception {
        assertEquals(id, reply.getLong("@MID"));
        assertFalse(reply.getJSONObject("result").getBoolean("success"));
        return reply.getJSONObject("result").getJSONObject("error");
    }

    @Test
    public void initAndLoginReportResults() throws Exception {
        ShadowActivity activity = shadowOf(launch());
        assertEquals("FacebookSocialSDKInfo", call(msg(P, "GetSDKId", 1, "\"category\":4")).getString("id"));
        send(msg(P, "SDKInit_Social", 2, "\"category\":4"));
        JSONObject init = lastSent("SDKInitResult");
        // The init result carries the protocol "com.gallaria.social" rather than P.
        assertEquals("com.gallaria.social", init.getString("@PRTO"));
        assertEquals("FacebookSocialSDKInfo", init.getString("sdkId"));
        assertTrue(init.getBoolean("success"));
        assertTrue(call(msg(P, "IsInitialized", 3, null)).getBoolean("inited"));
        assertFalse(call(msg(P, "IsLogined", 4, null)).getBoolean("logined"));
        // Before login the token reply has no UserId field at all.
        assertFalse(call(msg(P, "GetCurrentAccessToken", 4, null)).has("UserId"));

        send(msg(P, "InitLogin", 5, null));
        String login = msg(P, "LoginRequest", 6, "\"permission\":[\"public_profile\",\"user_friends\"]");
        send(login);
        // The login request becomes an activity started for a result, with action
        // com.facebook.LOGIN and the message's permissions as a string list extra.
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.LOGIN", request.getAction());
        assertEquals(Arrays.asList("public_profile", "user_friends"), request.getStringArrayListExtra("permissions"));
        activity.receiveResult(request, Activity.RESULT_CANCELED, null);
        JSONObject canceled = lastSent("onLoginResult");
        assertFalse(canceled.getBoolean("success"));
        assertTrue(canceled.getBoolean("isCancelled"));
        // The login result carries a negative @MID instead of the request's id 6.
        assertTrue(canceled.getLong("@MID") < 0);
        assertFalse(call(msg(P, "IsLogined", 7, null)).getBoolean("logined"));

        send(login);
        request = activity.getNextStartedActivityForResult().intent;
        // On success, the user_id, access_token and permissions extras come back as userId, token
        // and, from GetCurrentAccessToken, UserId, TokenString and Permissions.
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("user_id", "u42")
                .putExtra("access_token", "tok").putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList("public_profile"))));
        JSONObject ok = lastSent("onLoginResult");
        assertTrue(ok.getBoolean("success"));
        assertEquals("u42", ok.getString("userId"));
        assertEquals("tok", ok.getString("token"));
        // There is one login result per attempt: the cancelled one and the successful one.
        assertEquals(2, sent("onLoginResult").size());
        assertTrue(call(msg(P, "IsLogined", 8, null)).getBoolean("logined"));
        JSONObject token = call(msg(P, "GetCurrentAccessToken", 9, null));
        assertEquals("u42", token.getString("UserId"));
        assertEquals("tok", token.getString("TokenString"));
        assertEquals("[\"public_profile\"]", token.getJSONArray("Permissions").toString());

        // After Logout, IsLogined reports false again.
        send(msg(P, "Logout", 10, null));
        assertFalse(call(msg(P, "IsLogined", 11, null)).getBoolean("logined"));
    }

    @Test
    public void getUserFriendsAnswersEachRequestWithItsId() throws Exception {
        launch();
        // The three requests trace three cases, each answered with its own @MID. With no token the
        // code is NeedLogin; with a token lacking user_friends it is OperationFailed; with
        // user_friends the request fails with RequestError and rawcode -1.
        send(msg(P, "GetUserFriends", 21, null));
        assertEquals(APICommonError.NeedLogin.getValue(), error(lastSent("GetUserFriendsRet"), 21).getLong("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "u42", Arrays.asList("public_profile"), Long.MAX_VALUE));
        send(msg(P, "GetUserFriends", 22, null));
        assertEquals(APICommonError.OperationFailed.getValue(), error(lastSent("GetUserFriendsRet"), 22).getLong("code"));
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "u42", Arrays.asList("user_friends"), Long.MAX_VALUE));
        send(msg(P, "GetUserFriends", 23, null));
        JSONObject requestError = error(lastSent("GetUserFriendsRet"), 23);
        assertEquals(APICommonError.RequestError.getValue(), requestError.getLong("code"));
        assertEquals(-1, requestError.getLong("rawcode"));
        assertEquals(3, sent("GetUserFriendsRet").size());
    }

    @Test
    public void shareContentNeedsTheAppAndReportsTheDialogResult() throws Exception {
        CISActivity activity = launch();
        send(msg(P, "SDKInit_Social", 30, "\"category\":4"));
        String content = "\"socialType\":10,\"shareType\":1,\"content\":{\"imagePath\":\""
                + new File(app().getFilesDir(), "shot.png").getPath() + "\"}";
        send(msg(P, "ShareContent", 31, content));
        // Without com.facebook.katana installed, the share fails at once with code 4 and nothing
        // is started.
        assertEquals(4, error(lastSent("ShareContentResult"), 31).getLong("code"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // The three loop rounds give three outcomes. OK with no data succeeds, CANCELED gives code
        // 3, and OK with an "error" extra gives code 2 with that text as the message.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        Intent[] data = {null, null, new Intent().putExtra("error", "boom")};
        for (int i = 0; i < 3; i++) {
            send(msg(P, "ShareContent", 32 + i, content));
            Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("com.facebook.SHARE", dialog.getAction());
            shadowOf(activity).receiveResult(dialog, results[i], data[i]);
        }
        // There are four results in all: the early failure (31) followed by the three rounds (32
        // to 34).
        assertEquals(4, sent("ShareContentResult").size());
        JSONObject shared = sent("ShareContentResult").get(1);
        assertEquals(32, shared.getLong("@MID"));
        assertTrue(shared.getJSONObject("result").getBoolean("success"));
        assertEquals(3, error(sent("ShareContentResult").get(2), 33).getLong("code"));
        JSONObject failed = error(sent("ShareContentResult").get(3), 34);
        assertEquals(2, failed.getLong("code"));
        assertEquals("boom", failed.getString("message"));
    }

    @Test
    public void analyticsEventsReachTheLoggerAsFacebookEvents() throws Exception {
        launch();
        send(msg(P, "AnalyticsLogEvent", 41, "\"event\":\"level_up\",\"data\":{\"lvl\":\"3\"}"));
        assertTrue(logged("logEvent level_up Bundle[{lvl=3}]"));
        // An event without data logs an empty Bundle, and a JSON null value is logged as null.
        send(msg(P, "AnalyticsLogEvent", 41, "\"event\":\"open\""));
        assertTrue(logged("logEvent open Bundle[{}]"));
        send(msg(P, "AnalyticsLogEvent", 41, "\"event\":\"close\",\"data\":{\"at\":null}"));
        assertTrue(logged("logEvent close Bundle[{at=null}]"));
        send(msg(P, "InitAnalytics", 42, null));
        // eventType 4 is logged as fb_mobile_tutorial_completion, with success true written as
        // fb_success=1 and contentId as fb_content_id.
        send(msg(P, "AnalyticsLogSpecialEvent", 43,
                "\"eventType\":4,\"data\":{\"contentData\":\"intro\",\"contentId\":\"t1\",\"success\":true}"));
        assertTrue(logged("logEvent fb_mobile_tutorial_completion"));
        assertTrue(logged("fb_success=1"));
        assertTrue(logged("fb_content_id=t1"));
        // eventType 1 is logged as fb_mobile_level_achieved, with the level under fb_level.
        send(msg(P, "AnalyticsLogSpecialEvent", 44, "\"eventType\":1,\"data\":{\"level\":\"7\"}"));
        assertTrue(logged("logEvent fb_mobile_level_achieved Bundle[{fb_level=7}]"));
        // An empty transId logs no purchase; the same transaction with transId "t9" logs price and
        // currency.
        send(msg(P, "AnalyticsLogTransaction", 45, "\"itemName\":\"gems\",\"transId\":\"\",\"price\":1.99,\"currencyCode\":\"USD\""));
        assertFalse(logged("logPurchase"));
        send(msg(P, "AnalyticsLogTransaction", 46, "\"itemName\":\"gems\",\"transId\":\"t9\",\"price\":1.99,\"currencyCode\":\"USD\""));
        assertTrue(logged("logPurchase 1.99 USD"));
    }
}
