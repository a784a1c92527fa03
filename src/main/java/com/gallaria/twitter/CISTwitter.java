/*
 * Bridges the app's social-sharing protocol to the Twitter Kit SDK. onCreate registers this object
 * under PROTOCOL and initializes Twitter from configured consumer keys. Receive_ShareContent then
 * starts an image share through TweetComposer when the Twitter app is installed. The static msgID
 * holds the message id of the one share in progress: it is set when a share starts and cleared by
 * whichever path reports the result, either here (on missing app or on resume) or in
 * CISTwitterReceiver. Before each result is sent, SetNextSendMsgId is given the id of the request
 * being answered. A second path through ComposerActivity logs in first when there is no active
 * session, holding the content in cachedContent until login succeeds.
 */
package com.gallaria.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.CISNative;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK1;
import com.gallaria.cisframework.protocol.SocialProtocol;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.HashMap;

public class CISTwitter implements ICIScustomSDK1, SocialProtocol.ISocialProtocol {

    public static final String PROTOCOL = "com.gallaria.twitter";
    public static final String TAG = "CISTwitter";
    /**
     * Static so that CISTwitterReceiver can read and clear it; a non-null value means a share is
     * waiting for its result.
     */
    static Long msgID;
    private Activity m_mainActivity;
    private Application m_application;
    /**
     * Content to share once Login succeeds; it is set only when ShareWithNativeComposer finds no
     * active session.
     */
    private SocialProtocol.CISShareContent cachedContent;


    @Override
    public void onCreate(Application app) {
        SocialProtocol.RegisterProtocol(PROTOCOL, this);
        m_application = app;

        String consumerKey = CISApplication.GetConfigData(getClass().getName(), "CONSUMER_KEY");
        String consumerSecret = CISApplication.GetConfigData(getClass().getName(), "CONSUMER_SECRET");

        // Without both keys the SDK is not initialized and an init failure is reported at once.
        // With both keys, no init result is sent here, and Receive_SDKInit reports success when it
        // is called.
        if(consumerKey != null && consumerSecret != null){

            TwitterConfig config;

            if(CISApplication.getLogVerb()) {
                config = new TwitterConfig.Builder(m_application)
                        .logger(new DefaultLogger(Log.DEBUG))
                        .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                        .debug(true)
                        .build();
                CISApplication.LogE(TAG, "Twitter Debug Enabled.");
            }
            else{
                config = new TwitterConfig.Builder(m_application)
                        .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                        .build();
            }
            Twitter.initialize(config);
        }
        else{
            CISApplication.LogE(TAG, "Twitter Init Fail. Caused by init data not found.");
            SocialProtocol.Send_SDKInitResult(TAG,false, null);
        }


    }

    @Override
    public void onActivityCreated(Activity activity) {
        m_mainActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resume while a share is pending counts as success: the result is sent under the
        // stored id and msgID is cleared. A later receiver broadcast then finds msgID null and
        // sends no second result.
        if( msgID != null){
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Succeeded");
            CISApiDispatcher.SetNextSendMsgId(msgID);
            APIResult result = APIResult.Success();
            SocialProtocol.Send_ShareContentResult(result);
            msgID = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreateInAllProcesses(Application application, boolean isMainProcess) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void Receive_SDKInit(HashMap initInfo, Defines.ProtocolCategory category) {
        SocialProtocol.Send_SDKInitResult(TAG,true, null);
        // Each action name awoken here matches one passed to TriggerAction in this class or in
        // CISTwitterReceiver.
        SocialProtocol.InitUnitTest(PROTOCOL);
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled");

        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Succeeded");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Failed");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Canceled");
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory cat) {

        return SocialProtocol.Ret_GetSDKIdRet(SocialProtocol.SocialSDKEnum.TwitterSocialSDKInfo.toString());
    }

    @Override
    public void Receive_ShareContent(
            SocialProtocol.CISSocialType type,
            SocialProtocol.CISShareType shareType,
            SocialProtocol.CISShareContent inputContent) {


        //only allow one share at a time; a second request is answered as failed.
        if(msgID != null){
            CISApplication.LogE(TAG, "IsSharing. Abort.");
            // The rejection goes out under the new request's own id, read from the current message
            // context, so the pending share's msgID is left untouched.
            CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
            int failed = SocialProtocol.CISSocialRetCode.Failed.getValue();
            SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(failed, "IsSharing", failed)));
            return;
        }
        // Claimed before the install check so that both branches below see one share in progress.
        msgID = CISApiDispatcher.MsgCtx().MessageId;

        // When the Twitter app package is absent, the failure is reported straight away and msgID
        // is cleared, so the next request is not refused as IsSharing.
        if(!CISNative.IsPackageInstalled("com.twitter.android")){

            SocialProtocol.CISSocialRetCode failType = SocialProtocol.CISSocialRetCode.AppNotInstalled;
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled");
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Failed", APIError.create(failType.getValue(), "App Not Installed", failType.getValue()));

            CISApiDispatcher.SetNextSendMsgId(msgID);
            APIResult resultInfo = APIResult.Error(APIError.create(failType.getValue(), "TWEET_NOT_INSTALLED", failType.getValue()));
            SocialProtocol.Send_ShareContentResult(resultInfo);
            msgID = null;

        }
        else {
            // Here msgID stays set; the result comes later from onActivityResumed or from
            // CISTwitterReceiver.
            ShareWithTwitterComposer(inputContent);
        }

    }

    private void Login() {

        TwitterAuthClient client = new TwitterAuthClient();
        // On success the cached content is shared and then cleared; on failure the error is only
        // logged and cachedContent keeps its value.
        client.authorize(m_mainActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // Success
                CISApplication.LogD(TAG, "Twitter Login success. User name: " + twitterSessionResult.data.getUserName());
                if(cachedContent != null) {
                    ShareWithNativeComposer(cachedContent);
                    cachedContent = null;
                }
            }
            @Override
            public void failure(TwitterException e) {
                CISApplication.LogE(TAG, "Twitter Login failure");
            }
        });
    }
    private void ShareWithNativeComposer(SocialProtocol.CISShareContent content){
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        // With no active session the content is parked and the share resumes in Login's success
        // callback; with a session the composer opens at once.
        if(session == null){
            Login();
            cachedContent = content;
        }
        else{

            DoNativeComposer(content, session);
        }

    }

    private void DoNativeComposer(SocialProtocol.CISShareContent content, TwitterSession session){

        // The composer text and hashtag are fixed here, and content.text is not used on this path.
        ComposerActivity.Builder composerBuilder = new ComposerActivity.Builder(m_mainActivity)
                .session(session)
                .image(GetUriByFilePath(content.imagePath))
                .text("Love where you work")
                .hashtags("#twitter");

        boolean isDark = false;
        // The dark theme is applied only when the extra exists and holds true; a missing key
        // leaves the default theme.
        if(content.extra.get("darkTheme") != null && (boolean)content.extra.get("darkTheme")){
            isDark = true;
        }
        if(isDark){
            composerBuilder.darkTheme();
        }

        Intent intent = composerBuilder.createIntent();
        m_mainActivity.startActivity(intent);
    }

    private void ShareWithTwitterComposer(SocialProtocol.CISShareContent content) {
        SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");

        // Text and image both come from the content; show() opens the composer, and no share
        // result is read here.
        TweetComposer.Builder builder = new TweetComposer.Builder(m_mainActivity)
                .text(content.text);

        builder.image(GetUriByFilePath(content.imagePath));

        builder.show();
    }


    private Uri GetUriByFilePath(String filePath){
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(m_application, m_application.getPackageName()+".file_provider", new File(filePath));
        } else{
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedShareTypes(SocialProtocol.CISSocialType socialType) {
        // Only Image is advertised, matching the single share path in Receive_ShareContent.
        SocialProtocol.CISShareType[] supported = new SocialProtocol.CISShareType[]{SocialProtocol.CISShareType.Image};
        APIResult result = APIResult.Success(supported);
        return SocialProtocol.Ret_GetSupportedShareTypesRet(result);

    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedSocialTypes() {
        SocialProtocol.CISSocialType[] supported = new SocialProtocol.CISSocialType[]{SocialProtocol.CISSocialType.Twitter};
        APIResult result = APIResult.Success(supported);
        return SocialProtocol.Ret_GetSupportedSocialTypesRet(result);
    }
}
