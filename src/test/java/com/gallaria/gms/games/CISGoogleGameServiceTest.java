/*
 * Tests the Google Play Games protocol: sign-in, score and achievement reports, loading them back,
 * and opening the Play screens. The signed-in account and the maps held in static fields of
 * AchievementsClient and LeaderboardsClient last for the whole process. For that reason the method
 * run after each test clears them by reflection. Sign-in is simulated either by setting the
 * account before LocalPlayerAuth, or by answering the sign-in activity that the auth request
 * started.
 */
package com.gallaria.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallaria.AppTestBase;
import com.gallaria.cisframework.CISActivity;
import com.gallaria.cisframework.Defines;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

public class CISGoogleGameServiceTest extends AppTestBase {
    private static final String P = "com.gallaria.gms.games";

    @After
    public void signOutAndForget() throws Exception {
        GoogleSignIn.setSignedInAccount(null);
        // Every field of a Map type on the two client classes is read with a null receiver, which
        // means as a static field, and then emptied.
        for (Class<?> c : new Class<?>[] {AchievementsClient.class, LeaderboardsClient.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
    }

    private boolean authenticated() throws Exception {
        // This is a synchronous call, and the fixed id 2 does not matter to the check.
        return call(msg(P, "GameSvc_IsPlayerAuthenticated", 2, null)).getBoolean("result");
    }

    /**
     * Setting the account first lets LocalPlayerAuth succeed without starting the sign-in screen,
     * which achievementsLoadWithProgress asserts.
     */
    private void signIn(String name, long id) {
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount(name));
        send(msg(P, "GameSvc_LocalPlayerAuth", id, null));
    }

    /**
     * Checks that message answers request id and returns its result object.
     */
    private static JSONObject result(JSONObject message, long id) throws Exception {
        assertEquals(id, message.getLong("@MID"));
        return message.getJSONObject("result");
    }

    @Test
    public void authWithoutAccountOpensSignInThenAnswersOnce() throws Exception {
        CISActivity activity = launch();
        // The count taken here shows later that a sign-in still in progress sends nothing. Only
        // the cancelled auth 4 adds a message, so the total is before + 1.
        int before = sent().size();
        send(msg(P, "GameSvc_LocalPlayerAuth", 4, null));
        // a cancelled sign-in still answers its request
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        // Queued main-thread work is run before the reply is read.
        idle();
        assertFalse(result(lastSent("GameSvc_LocalPlayerAuthResult"), 4).getBoolean("success"));
        send(msg(P, "GameSvc_LocalPlayerAuth", 5, null));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // 9001 is the request code the sign-in screen is started with.
        assertEquals(9001, signIn.requestCode);
        assertEquals(before + 1, sent().size());
        assertFalse(authenticated());
        // A score report fails while sign-in is still pending.
        send(msg(P, "GameSvc_ReportScore", 6, "\"score\":1,\"leaderboardId\":\"lb\""));
        assertFalse(result(lastSent("GameSvc_ReportScoreResult"), 6).getBoolean("success"));

        // The account is set before the result arrives, so the finished sign-in finds it.
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("Ann"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        idle();
        // There are two auth results: 4 failed and 5 succeeded.
        assertEquals(2, sent("GameSvc_LocalPlayerAuthResult").size());
        assertTrue(result(lastSent("GameSvc_LocalPlayerAuthResult"), 5).getBoolean("success"));
        assertTrue(authenticated());
    }

    @Test
    public void achievementsLoadWithProgress() throws Exception {
        AchievementsClient.defineAchievement("a1", "First", "d1", 0);
        AchievementsClient.defineAchievement("a2", "Steps", "d2", 4);
        AchievementsClient.defineAchievement("a3", "Later", "d3", 0);
        CISActivity activity = launch();
        signIn("Ann", 3);
        assertTrue(result(lastSent("GameSvc_LocalPlayerAuthResult"), 3).getBoolean("success"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(authenticated());
        send(msg(P, "GameSvc_ReportProgress", 4, "\"achievementId\":\"a1\",\"progress\":1"));
        assertTrue(result(lastSent("GameSvc_ReportProgressResult"), 4).getBoolean("success"));
        send(msg(P, "GameSvc_ReportProgress", 5, "\"achievementId\":\"a2\",\"progress\":1"));
        send(msg(P, "GameSvc_ReportProgress", 6, "\"achievementId\":\"a3\",\"progress\":0.5"));

        // Progress 1 completes a1 and a2, with percentCompleted 1.0. a3 at 0.5 is reported as not
        // completed, with percentCompleted 0.0. The list keeps definition order.
        send(msg(P, "GameSvc_LoadAchievement", 7, null));
        JSONObject loaded = lastSent("GameSvc_LoadAchievementResult");
        assertEquals(7, loaded.getLong("@MID"));
        JSONArray list = loaded.getJSONArray("achievements");
        assertEquals(3, list.length());
        for (int i = 0; i < 3; i++) {
            JSONObject a = list.getJSONObject(i);
            boolean done = i < 2;
            assertEquals("a" + (i + 1), a.getString("identifier"));
            assertEquals(done, a.getBoolean("completed"));
            assertEquals(done ? 1.0 : 0.0, a.getDouble("percentCompleted"), 0);
        }
    }

    @Test
    public void reportScoreAnswersWithTheRequestIdOnly() throws Exception {
        launch();
        signIn("Ann", 3);
        send(msg(P, "GameSvc_ReportScore", 21, "\"score\":500,\"leaderboardId\":\"lb\""));
        assertTrue(result(lastSent("GameSvc_ReportScoreResult"), 21).getBoolean("success"));
        // A Supply init sends GameSvc_RegisterImpl with a negative @MID, as well as an
        // SDKInitResult naming GMSGamesSupplementarySDKInfo.
        send(msg(P, "SDKInit_Supply", 22, "\"category\":" + Defines.ProtocolCategory.Supply.getValue()));
        assertTrue(lastSent("GameSvc_RegisterImpl").getLong("@MID") < 0);
        assertEquals("GMSGamesSupplementarySDKInfo", lastSent("SDKInitResult").getString("sdkId"));
    }

    @Test
    public void loadScoresMapsNumericScopes() throws Exception {
        launch();
        signIn("Bob", 3);
        // Bob reports 900 and Ann reports 500 on "lb", each while signed in.
        send(msg(P, "GameSvc_ReportScore", 4, "\"score\":900,\"leaderboardId\":\"lb\""));
        signIn("Ann", 5);
        send(msg(P, "GameSvc_ReportScore", 6, "\"score\":500,\"leaderboardId\":\"lb\""));

        // userScope 0 returns both players: Bob with the higher score first, then Ann at rank 2.
        send(msg(P, "GameSvc_LoadScores", 7, "\"leaderboard\":{\"leaderboardID\":\"lb\",\"timeScope\":2,\"userScope\":0}"));
        JSONObject global = lastSent("GameSvc_LoadScoresResult");
        assertEquals(7, global.getLong("@MID"));
        JSONArray scores = global.getJSONArray("scores");
        assertEquals(2, scores.length());
        assertEquals("Bob", scores.getJSONObject(0).getString("playerId"));
        JSONObject ann = scores.getJSONObject(1);
        assertEquals(2, ann.getInt("rank"));
        assertEquals(500, ann.getLong("value"));
        assertEquals("lb", ann.getString("leaderboardID"));

        // userScope 1 returns only the signed-in player, Ann, and ranks her 1 within that result.
        send(msg(P, "GameSvc_LoadScores", 8, "\"leaderboard\":{\"leaderboardID\":\"lb\",\"timeScope\":2,\"userScope\":1}"));
        scores = lastSent("GameSvc_LoadScoresResult").getJSONArray("scores");
        assertEquals(1, scores.length());
        assertEquals("Ann", scores.getJSONObject(0).getString("playerId"));
        assertEquals(1, scores.getJSONObject(0).getInt("rank"));

        // Without leaderboardID the reply still answers id 9 but has no scores field.
        send(msg(P, "GameSvc_LoadScores", 9, "\"leaderboard\":{\"timeScope\":2,\"userScope\":1}"));
        JSONObject none = lastSent("GameSvc_LoadScoresResult");
        assertEquals(9, none.getLong("@MID"));
        assertFalse(none.has("scores"));
    }

    @Test
    public void playScreensOpenOnlyWhenSignedInAndNamed() throws Exception {
        CISActivity activity = launch();
        // The achievements screen opens nothing before sign-in, and the leaderboard screen opens
        // nothing without an id. With id "lb" it starts with request code 9003 and the
        // LEADERBOARD_ID extra.
        send(msg(P, "GameSvc_ShowAchievementsUI", 2, null));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        signIn("Ann", 3);
        send(msg(P, "GameSvc_ShowLeaderBoardUI", 4, null));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        send(msg(P, "GameSvc_ShowLeaderBoardUI", 5, "\"leaderboardIdentifier\":\"lb\""));
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("lb", board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(9003, board.requestCode);
        send(msg(P, "GameSvc_ShowAchievementsUI", 6, null));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
