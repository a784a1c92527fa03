/*
 * Connects a plugin framework's game-service supply protocol to Google Play Games sign-in,
 * leaderboards and achievements. The service registers itself when the application is created and
 * announces its implementation during SDK init. An auth request stores its message id, then either
 * reuses the last signed-in account or launches the interactive sign-in screen. The outcome
 * arrives through onActivityResult or a silent sign-in on resume, and OnSignSuccess builds the two
 * clients that the achievement, leaderboard and authentication-check handlers test for before
 * doing anything. Asynchronous handlers capture the incoming message id and restore it with
 * SetNextSendMsgId just before sending, so each reply is paired with its request.
 */
package com.gallaria.gms.games;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK1;
import com.gallaria.cisframework.protocol.SupplyProtocol;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class CISGoogleGameService implements ICIScustomSDK1, SupplyProtocol.ISupplyGameSvcProtocol{

    /**
     * Key used both to register this instance and to announce it as the game-service
     * implementation, so the two must match.
     */
    private final String PROTOCOL="com.gallaria.gms.games";

    private static final String TAG = CISGoogleGameService.class.getSimpleName();
    /**
     * Only this request code is handled in onActivityResult; the UI screens use 9003, which
     * nothing here handles.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set only by onActivityCreated and needed by sign-in, client creation and every
     * startActivityForResult call, so auth must not be requested before an activity is created.
     */
    private Activity mActivity;
    /**
     * Non-null only after an interactive sign-in has been launched; its presence is what makes
     * onActivityResumed attempt silent sign-in.
     */
    private GoogleSignInClient signInClient;
    /**
     * Null until a sign-in succeeds and reset to null when silent sign-in fails; together with
     * achievementsClient it defines "authenticated".
     */
    private LeaderboardsClient leadBoardClient;
    private AchievementsClient achievementsClient;
    /**
     * Boxed so that null means no auth request is pending; it is cleared as soon as a reply is
     * sent, so each auth request gets at most one answer.
     */
    private Long loginMsgId;

    public CISGoogleGameService(){

    }

    @Override
    public void onCreate(Application app) {
        // Registration lets the dispatcher route supply-protocol calls to this instance.
        SupplyProtocol.RegisterProtocol(PROTOCOL,this);
    }

    @Override
    public void onCreateInAllProcesses(Application application, boolean isMainProcess) {

    }

    @Override
    public void Receive_SDKInit(HashMap data, Defines.ProtocolCategory category) {
        // Only the Supply category is answered; other categories send nothing here and get null
        // from Receive_GetSDKId.
        if(category== Defines.ProtocolCategory.Supply) {
            SupplyProtocol.Send_GameSvc_RegisterImpl(PROTOCOL);
            SupplyProtocol.Send_SDKInitResult(SupplyProtocol.SupplementarySDKEnum.GMSGamesSupplementarySDKInfo.toString(), true, null);
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category){
        if(category== Defines.ProtocolCategory.Supply) {
            return SupplyProtocol.Ret_GetSDKIdRet(SupplyProtocol.SupplementarySDKEnum.GMSGamesSupplementarySDKInfo.toString());
        }
        return null;
    }

    @Override
    public void Receive_GameSvc_LocalPlayerAuth() {
        // Captured before any asynchronous work, because MsgCtx describes the message being
        // handled right now and the reply may come much later.
        loginMsgId = CISApiDispatcher.MsgCtx().MessageId;
        // A cached account skips the sign-in UI entirely and answers the request synchronously
        // through OnSignSuccess.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if(account!=null){
            OnSignSuccess(account);
        }else {
            signInClient = GoogleSignIn.getClient(mActivity,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            // The result comes back through onActivityResult with RC_SIGN_IN, where loginMsgId
            // decides whether it is processed.
            mActivity.startActivityForResult(signInClient.getSignInIntent(),RC_SIGN_IN);
        }
    }

    @Override
    public void Receive_GameSvc_ShowAchievementsUI() {
        // When not signed in this only logs; no reply message is sent for this request.
        if(achievementsClient!=null){
            achievementsClient
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // The request code 9003 is ignored by onActivityResult, so closing
                            // this screen produces no callback.
                            mActivity.startActivityForResult(intent, 9003);
                        }
                    });
        }else{
            Log.e(TAG,"achievementsClient is null");
        }
    }

    @Override
    public void Receive_GameSvc_ShowLeaderBoardUI(String leaderboardIdentifier) {
        // Both early returns only log and send no reply, unlike the load handlers, which send a
        // null result.
        if(leaderboardIdentifier ==null){
            Log.e(TAG,"leaderboardIdentifier is null");
            return;
        }
        if(leadBoardClient==null){
            Log.e(TAG,"leadBoardClient is null");
            return;
        }
        leadBoardClient.getLeaderboardIntent(leaderboardIdentifier)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mActivity.startActivityForResult(intent, 9003);
                    }
                });
    }

    @Override
    public void Receive_GameSvc_LoadAchievement() {
        // Saved now because the success or failure callback runs after the dispatcher may have
        // moved on to another message.
        final long msgId= CISApiDispatcher.MsgCtx().MessageId;
        if(achievementsClient!=null){
            // The true argument forces a reload from the server rather than a cached copy.
            achievementsClient.load(true)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                            // Restores the request's id so the result sent below is matched to the
                            // original load request.
                            CISApiDispatcher.SetNextSendMsgId(msgId);
                            AchievementBuffer buffer=achievementBufferAnnotatedData.get();
                            if(buffer==null){
                                SupplyProtocol.Send_GameSvc_LoadAchievementResult(null);
                            }else{
                                ArrayList<SupplyProtocol.CISGameSvcAchievement> achievements=new ArrayList<>();
                                for(int i=0;i<buffer.getCount();i++){
                                    SupplyProtocol.CISGameSvcAchievement achievement=new SupplyProtocol.CISGameSvcAchievement();
                                    // Only the unlocked state counts as completed; hidden and
                                    // revealed achievements both report false.
                                    achievement.completed=buffer.get(i).getState()==Achievement.STATE_UNLOCKED;
                                    achievement.identifier=buffer.get(i).getAchievementId();
                                    achievement.lastReportedDate=buffer.get(i).getLastUpdatedTimestamp();
                                    if(buffer.get(i).getType()==Achievement.TYPE_INCREMENTAL){
                                        // The cast happens before the division so that, for
                                        // example, 3 of 10 steps gives 0.3 rather than the integer
                                        // result 0.
                                        achievement.percentCompleted=(double)buffer.get(i).getCurrentSteps()/buffer.get(i).getTotalSteps();
                                    }else{
                                        // Non-incremental achievements have no steps, so progress
                                        // is all or nothing: 1 when unlocked, otherwise 0.
                                        if(achievement.completed){
                                            achievement.percentCompleted=1;
                                        }else{
                                            achievement.percentCompleted=0;
                                        }
                                    }
                                    achievements.add(achievement);
                                }
                                // Released only after every field has been copied, since buffer
                                // entries must not be read after release.
                                buffer.release();
                                // A buffer with zero entries yields an empty list, while a missing
                                // buffer or a failure yields null.
                                SupplyProtocol.Send_GameSvc_LoadAchievementResult(achievements);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            CISApiDispatcher.SetNextSendMsgId(msgId);
                            LogError("LoadAchievement",e);
                            SupplyProtocol.Send_GameSvc_LoadAchievementResult(null);
                        }
                    });
        }else{
            // Without a client the reply is sent immediately with the same null result used for a
            // failed load.
            CISApiDispatcher.SetNextSendMsgId(msgId);
            SupplyProtocol.Send_GameSvc_LoadAchievementResult(null);
        }
    }

    @Override
    public void Receive_GameSvc_LoadAchievementDesc() {
        final long msgId= CISApiDispatcher.MsgCtx().MessageId;
        if(achievementsClient!=null){
            achievementsClient.load(true)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                            CISApiDispatcher.SetNextSendMsgId(msgId);
                            AchievementBuffer buffer=achievementBufferAnnotatedData.get();
                            if(buffer==null){
                                SupplyProtocol.Send_GameSvc_LoadAchievementDescResult(null);
                            }else{
                                ArrayList<SupplyProtocol.CISGameSvcAchievementDesc> achievements=new ArrayList<>();
                                for(int i=0;i<buffer.getCount();i++){
                                    SupplyProtocol.CISGameSvcAchievementDesc achievement=new SupplyProtocol.CISGameSvcAchievementDesc();
                                    Uri uri=buffer.get(i).getRevealedImageUri();
                                    // Only the path part of the image Uri is sent, not its scheme
                                    // or authority.
                                    achievement.image=uri==null?null:uri.getPath();
                                    achievement.identifier=buffer.get(i).getAchievementId();
                                    achievement.achievedDescription=buffer.get(i).getDescription();
                                    // Hidden is derived from the current state, so it turns false
                                    // once the achievement is revealed or unlocked.
                                    achievement.hidden=Achievement.STATE_HIDDEN==buffer.get(i).getState();
                                    // Both description fields receive the same text, because only
                                    // one description is read from each entry.
                                    achievement.unachievedDescription=buffer.get(i).getDescription();
                                    // The experience value is narrowed from long to int for the
                                    // protocol field.
                                    achievement.points=(int)buffer.get(i).getXpValue();
                                    achievement.title=buffer.get(i).getName();
                                    achievement.replayable=false;
                                    achievements.add(achievement);
                                }
                                buffer.release();
                                SupplyProtocol.Send_GameSvc_LoadAchievementDescResult(achievements);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            CISApiDispatcher.SetNextSendMsgId(msgId);
                            LogError("LoadAchievementDesc",e);
                            SupplyProtocol.Send_GameSvc_LoadAchievementDescResult(null);
                        }
                    });
        }else{
            CISApiDispatcher.SetNextSendMsgId(msgId);
            SupplyProtocol.Send_GameSvc_LoadAchievementDescResult(null);
        }
    }

    @Override
    public void Receive_GameSvc_ReportProgress(String identifier, double percent) {
       // Set up front because both replies below are sent synchronously within this call.
       CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
        if(achievementsClient!=null){
            // Only a value of 1 or more unlocks; for example 0.5 sends nothing to Play Games, yet
            // the reply below still reports success.
            if(percent>=1){
                achievementsClient.unlock(identifier);
            }
            // Success is sent without waiting for the unlock task, so it reflects only that a
            // client was available.
            SupplyProtocol.Send_GameSvc_ReportProgressResult(APIResult.Success());
        }else{
            SupplyProtocol.Send_GameSvc_ReportProgressResult(APIResult.Error(0L,"achievementsClient is null",0));
        }
    }

    @Override
    public void Receive_GameSvc_ReportScore(long score, String leaderboardIdentifier) {
        CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
        if(leadBoardClient!=null){
            // The score submission is not awaited, so the success reply below does not confirm
            // that the score was recorded.
            leadBoardClient.submitScore(leaderboardIdentifier,score);
            SupplyProtocol.Send_GameSvc_ReportScoreResult(APIResult.Success());
        }else{
            SupplyProtocol.Send_GameSvc_ReportScoreResult(APIResult.Error(0L,"leadBoardClient is null",0));
        }
    }

    @Override
    public void Receive_GameSvc_LoadScores(SupplyProtocol.CISGameSvcLeaderBoard leaderboard) {
        // The whole request is logged as JSON at error level on every call.
        Log.e(TAG,new Gson().toJson(leaderboard));
        final long msgId= CISApiDispatcher.MsgCtx().MessageId;
        // Each early exit restores the id and sends a null result, so the caller always gets an
        // answer.
        if(leaderboard==null){
            CISApiDispatcher.SetNextSendMsgId(msgId);
            Log.e(TAG,"leaderboard is null");
            SupplyProtocol.Send_GameSvc_LoadScoresResult(null);
            return;
        }
        if(leaderboard.leaderboardID ==null){
            CISApiDispatcher.SetNextSendMsgId(msgId);
            Log.e(TAG,"leaderboard id is null");
            SupplyProtocol.Send_GameSvc_LoadScoresResult(null);
            return;
        }
        if(leadBoardClient==null){
            CISApiDispatcher.SetNextSendMsgId(msgId);
            Log.e(TAG,"leadBoardClient is null");
            SupplyProtocol.Send_GameSvc_LoadScoresResult(null);
            return;
        }

        // Stays -1 when the scope matches no case, and is then passed on unchanged.
        int timeSpan=-1;
        switch (leaderboard.timeScope){
            case Today:
                timeSpan=LeaderboardVariant.TIME_SPAN_DAILY;
                break;
            case AllTime:
                timeSpan=LeaderboardVariant.TIME_SPAN_ALL_TIME;
                break;
            case Week:
                timeSpan=LeaderboardVariant.TIME_SPAN_WEEKLY;
                break;
        }

        // Same default of -1 for a user scope that matches neither case.
        int collection=-1;
        switch (leaderboard.userScope){
            case FriendsOnly:
                collection= LeaderboardVariant.COLLECTION_SOCIAL;
                break;
            case Global:
                collection= LeaderboardVariant.COLLECTION_PUBLIC;
                break;
        }

        // Copied into a final local so the callback can stamp it on every score.
        final String leadboardId=leaderboard.leaderboardID;

        // Requests up to 20 scores positioned around the signed-in player, using the span and
        // collection chosen above.
        leadBoardClient.loadPlayerCenteredScores(leadboardId,timeSpan,collection,20)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        CISApiDispatcher.SetNextSendMsgId(msgId);
                        LeaderboardsClient.LeaderboardScores scores=leaderboardScoresAnnotatedData.get();
                        if(scores==null){
                            Log.e(TAG,"Returned data is null");
                            SupplyProtocol.Send_GameSvc_LoadScoresResult(null);
                            return;
                        }
                        LeaderboardScoreBuffer buffer= scores.getScores();
                        ArrayList<SupplyProtocol.CISGameSvcLeaderBoardScore> CISScores=new ArrayList<>();
                        for(int i=0;i<buffer.getCount();i++){
                            SupplyProtocol.CISGameSvcLeaderBoardScore score=new SupplyProtocol.CISGameSvcLeaderBoardScore();
                            // Rank is narrowed from long to int.
                            score.rank=(int)buffer.get(i).getRank();
                            score.date=buffer.get(i).getTimestampMillis();
                            score.leaderboardID=leadboardId;
                            // The playerId field receives the holder's display name, not an
                            // account identifier.
                            score.playerId=buffer.get(i).getScoreHolderDisplayName();
                            score.value=buffer.get(i).getRawScore();
                            CISScores.add(score);
                        }
                        // Releasing the scores object also frees the score buffer, so this comes
                        // after the copy loop.
                        scores.release();
                        SupplyProtocol.Send_GameSvc_LoadScoresResult(CISScores);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        CISApiDispatcher.SetNextSendMsgId(msgId);
                        LogError("LoadPlayerCenteredScores",e);
                        SupplyProtocol.Send_GameSvc_LoadScoresResult(null);
                    }
                });
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GameSvc_IsPlayerAuthenticated() {
        // Authentication is judged only by whether both clients exist; no call is made to Play
        // Games.
        boolean isAuth=achievementsClient!=null&&leadBoardClient!=null;
        return SupplyProtocol.Ret_GameSvc_IsPlayerAuthenticatedRet(isAuth);
    }

    private void Log(String msg){
        CISApplication.LogD(TAG,msg);
    }

    private void LogError(String msg,Throwable e){
        Log.e(TAG,msg,e);
    }

    @Override
    public void onActivityCreated(final Activity activity) {
        mActivity=activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs only after an interactive sign-in has been started, and then on every resume, so
        // clients are rebuilt or cleared as the account state changes.
        if(signInClient!=null){
            signInClient
                    .silentSignIn()
                    .addOnCompleteListener(
                            new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(Task<GoogleSignInAccount> task) {
                                    // Passing false means a failed silent sign-in never relaunches
                                    // the sign-in screen from here.
                                    OnSilentSignIn(task,false);
                                }
                            });
        }
    }

    /**
     * When start is true and silent sign-in fails, the interactive sign-in screen is launched as a
     * fallback.
     */
    private void OnSilentSignIn(Task<GoogleSignInAccount> task,boolean start){
        if (task.isSuccessful()) {
            GoogleSignInAccount signedInAccount = task.getResult();
            if(signedInAccount!=null){
                OnSignSuccess(signedInAccount);
            }else{
                LogError("Signin Account Should not be null",task.getException());
            }
        }else{
            // Clearing both clients makes later requests report "not signed in" and
            // IsPlayerAuthenticated return false.
            achievementsClient=null;
            leadBoardClient=null;
            if(start&& signInClient !=null){
                mActivity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
            }
        }
    }

    /**
     * May run several times per sign-in (cached account, resume, both parses in onActivityResult);
     * clients are rebuilt each time, but the reply goes out only once.
     */
    private void OnSignSuccess(GoogleSignInAccount account){
        leadBoardClient= Games.getLeaderboardsClient(mActivity,account);
        achievementsClient=Games.getAchievementsClient(mActivity,account);
        if(loginMsgId!=null){
            CISApiDispatcher.SetNextSendMsgId(loginMsgId);
            // Cleared before sending, so later successes such as a resume-time silent sign-in do
            // not send a second auth result.
            loginMsgId=null;
            SupplyProtocol.Send_GameSvc_LocalPlayerAuthResult(APIResult.Success());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are handled only while an auth request is pending; any other result is ignored.
        if(loginMsgId==null) {
            return;
        }

        if(requestCode==RC_SIGN_IN){
            // The legacy result parser runs first, and its failure branch only logs; the reply on
            // failure comes from the task parse below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if(result.isSuccess()){
                OnSignSuccess(result.getSignInAccount());
            }
            else {
                String message = result.getStatus().getStatusMessage();
                if (message == null) {
                    message = "signin_other_error";
                }
                Log.e(TAG,message);
            }

            // The same intent is parsed again; on success OnSignSuccess runs a second time, but
            // since loginMsgId is already null no duplicate reply is sent.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                OnSignSuccess(account);
            } catch (ApiException apiException) {
                // The status code is included in the message and also passed as the error code of
                // the reply.
                String msg = "signin result:code:="+apiException.getStatusCode()+" "+apiException.getMessage();
                Log.e(TAG,msg);
                // A cancelled or failed sign-in still answers the pending auth request.
                if(loginMsgId!=null){
                    CISApiDispatcher.SetNextSendMsgId(loginMsgId);
                    loginMsgId=null;
                    SupplyProtocol.Send_GameSvc_LocalPlayerAuthResult(APIResult.Error(0L,msg,apiException.getStatusCode()));
                }
            }
        }
    }
}
