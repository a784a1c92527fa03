/*
 * Connects the app's CIS message dispatcher and social protocol to the Facebook Android SDK,
 * covering login, access-token queries, friend lists, image sharing and app-event analytics. Named
 * requests come in through processMessage, which sends no reply, and processMessageCall, which
 * returns its reply directly. Asynchronous results go out through CISApiDispatcher.SendMessage or
 * SocialProtocol, and SetNextSendMsgId is called just before each send so the reply carries the id
 * of the request that caused it. onCreate registers the object and starts the SDK.
 * onActivityCreated stores the activity that login, sharing and analytics use. onActivityResult
 * feeds the CallbackManager built by Init, so Init must run before InitLogin or any share.
 */
package com.gallaria.facebooksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.CISNative;
import com.gallaria.cisframework.CISUnitTest;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK1;
import com.gallaria.cisframework.protocol.SocialProtocol;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single instance acts as dispatcher receiver, lifecycle hook and social-protocol handler. Its
 * fields are filled in by those callbacks in turn, so the order in which the host calls them
 * matters.
 */
public class CISFacebookSDK implements
        CISApiDispatcher.CISApiProtocol,
        ICIScustomSDK1,
        SocialProtocol.ISocialProtocol {

    /**
     * The key this object is registered under with the dispatcher and SocialProtocol. It is also
     * the protocol name on every reply message and self-test action.
     */
    public static final String PROTOCOL = "com.gallaria.facebook";
    /**
     * Only some log lines use this tag; the others log under PROTOCOL.
     */
    public static final String TAG = "CISFBSDK";

    /**
     * Set by onActivityCreated. Login, the share dialog and the analytics logger all pass it to
     * the SDK, so they need that callback to have run first.
     */
    private Activity m_mainActivity;
    private ProfileTracker m_profileTracker;
    /**
     * Created once by Init and null before that. The login and share callbacks both register on
     * it, and it only fires them when onActivityResult forwards activity results to it.
     */
    private CallbackManager m_callbackManger;
    /**
     * Written only by the profile tracker's callback whenever the SDK reports a new current
     * profile.
     */
    private Profile m_currentProfile;
    /**
     * Created by InitAnalytics and null until then. Special-event and transaction logging use it
     * directly, with no lazy creation.
     */
    private AppEventsLogger m_analyticsLogger;

    /**
     * These flags make Init, InitLogin and InitAnalytics run their setup once; repeat calls return
     * at once.
     */
    private boolean m_inited = false;
    private boolean m_loginInited = false;
    private boolean m_analyticsInited = false;

    /**
     * Builds the shared callback manager and starts a profile tracker. Every later SDK callback in
     * this class depends on the manager built here.
     */
    public void Init() {
        if (m_inited)
            return;

        m_callbackManger = CallbackManager.Factory.create();
        // The tracker keeps m_currentProfile in step with the SDK's current profile.
        m_profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                CISApplication.LogD(PROTOCOL, "onCurrentProfileChanged: " + newProfile);
                m_currentProfile = newProfile;
            }
        };
        // start the profile tracker to receive profile changes from the Facebook SDK
        m_profileTracker.startTracking();

        // The flag is set only after setup completes, so a throw earlier lets a later call try
        // again.
        m_inited = true;
    }

    /**
     * Handles the protocol's SDK-init request by running Init and reporting success with a fixed
     * true. It then registers the self-test actions. Their names must match the strings later
     * passed to TriggerAction in sharing and analytics, or those triggers have no registered
     * action.
     */
    @Override
    public void Receive_SDKInit(HashMap params, Defines.ProtocolCategory category) {
        Init();
        SocialProtocol.Send_SDKInitResult(SocialProtocol.SocialSDKEnum.FacebookSocialSDKInfo.toString(), true, null);

        //register action for self test
        SocialProtocol.InitUnitTest(PROTOCOL);
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Succeeded");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Failed");
        SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Canceled");
        CISUnitTest.InitAndAwakeAction("LogEvent", PROTOCOL, "Analytics");
        CISUnitTest.InitAndAwakeAction("LogSpecialEvent", PROTOCOL, "Analytics");
    }

    /**
     * Registers one login callback on the shared LoginManager. Every outcome is reported as an
     * "onLoginResult" message whose "success" flag tells the cases apart. The callback goes on
     * m_callbackManger, so Init must already have run.
     */
    public void InitLogin() {
        if (m_loginInited)
            return;

        LoginManager.getInstance().registerCallback(m_callbackManger,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        CISApplication.LogD(TAG, "LoginSuccess", false);

                        // A successful login sends userId and token from the new access token.
                        // username is added only when a profile is already available.
                        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "onLoginResult");
                        msg.putProperty("success", true);
                        AccessToken accessToken = loginResult.getAccessToken();
                        msg.putProperty("userId", accessToken.getUserId());
                        msg.putProperty("token", accessToken.getToken());

                        Profile.fetchProfileForCurrentAccessToken();
                        // getCurrentProfile can still be null right after the fetch call, and then
                        // the message goes out without a username.
                        Profile profile = Profile.getCurrentProfile();
                        CISApplication.LogD(TAG, "Login UserProfile" + profile, false);
                        if (profile != null) {
                            String userName = profile.getName();
                            CISApplication.LogD(PROTOCOL, "username:" + userName);
                            msg.putProperty("username", userName);
                        }

                        CISApiDispatcher.SendMessage(msg);
                    }

                    @Override
                    public void onCancel() {
                        CISApplication.LogD(TAG, "LoginCancel", false);
                        // A cancel sends success false with isCancelled true and no error text.
                        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "onLoginResult");
                        msg.putProperty("success", false);
                        msg.putProperty("isCancelled", true);
                        CISApiDispatcher.SendMessage(msg);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        CISApplication.LogD(TAG, "LoginError", false);
                        // An error sends success false with the exception message under "error".
                        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "onLoginResult");
                        msg.putProperty("success", false);
                        msg.putProperty("error", exception.getMessage());
                        CISApiDispatcher.SendMessage(msg);
                    }

                });

        m_loginInited = true;
    }

    /**
     * Starts a read-permission login for the permissions listed in the "permission" array, using
     * the stored activity. Nothing is replied here; the outcome arrives later through the
     * InitLogin callback once onActivityResult forwards the result.
     */
    public void LoginRequest(CISApiDispatcher.CISApiMessage msg) {
        List<String> permission = msg.getPropertyArray("permission", String.class);
        LoginManager.getInstance().logInWithReadPermissions(m_mainActivity, permission);
    }

    /**
     * Synchronous call. Without a current token the reply carries no token fields.
     */
    public CISApiDispatcher.CISApiMessage LoginGetCurrentAccessToken() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Map<String, Object> data = new HashMap<>();

        if (accessToken != null) {
            // These keys are capitalised, unlike the userId/token keys in onLoginResult. Callers
            // must read each reply with its own key names.
            data.put("UserId", accessToken.getUserId());
            data.put("TokenString", accessToken.getToken());
            data.put("Permissions", accessToken.getPermissions());
        }

        return CISApiDispatcher.CISApiMessage.create(
                PROTOCOL,
                "getAccessTokenResp",
                data,
                null);
    }

    /**
     * Starts an asynchronous refresh of the current token; no reply message is sent from here.
     */
    public void LoginRefreshAccessToken() {
        AccessToken.refreshCurrentAccessTokenAsync();
    }

    /**
     * Replies synchronously with an "inited" message holding the SDK's initialised state as a
     * boolean.
     */
    public CISApiDispatcher.CISApiMessage IsInitialized() {
        boolean isInit = FacebookSdk.isInitialized();
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "inited", null, null);
        msg.putProperty("inited", isInit);
        return msg;
    }

    /**
     * The "logined" property is true only while the SDK considers the current access token active.
     */
    public CISApiDispatcher.CISApiMessage IsLogined() {
        boolean isLogined = AccessToken.isCurrentAccessTokenActive();
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "isLogined", null, null);
        msg.putProperty("logined", isLogined);
        return msg;
    }

    public void Logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Fetches the id and name of the logged-in user's friends through the Graph API. Every path
     * answers with one "GetUserFriendsRet" message whose "result" is an APIResult, tagged with the
     * id of the incoming request.
     */
    public void GetUserFriends(CISApiDispatcher.CISApiMessage msg) {
        CISApplication.LogD(TAG, "start get user friends");
        // The request id is captured now because the Graph callback runs later, after other
        // messages may have been dispatched.
        final Long lastMsgId = msg.MessageId;

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token, the reply is a NeedLogin error and no request is made.
        if (accessToken == null) {
            int code = Defines.APICommonError.NeedLogin.getValue();
            APIResult err = APIResult.Error(code, "access token is null", 0);
            CISApiDispatcher.SetNextSendMsgId(lastMsgId);
            CISApiDispatcher.CISApiMessage resultMsg =
                    CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
            resultMsg.putProperty("result", err);
            CISApiDispatcher.SendMessage(resultMsg);
            return;
        }
        // The token must carry the user_friends permission. Without it the reply is an
        // OperationFailed error, sent before any network call.
        if (!accessToken.getPermissions().contains("user_friends")) {
            int code = Defines.APICommonError.OperationFailed.getValue();
            APIResult err = APIResult.Error(code, "require user_friends permission", 0);
            CISApiDispatcher.SetNextSendMsgId(lastMsgId);
            CISApiDispatcher.CISApiMessage resultMsg =
                    CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
            resultMsg.putProperty("result", err);
            CISApiDispatcher.SendMessage(resultMsg);
            return;
        }
        CISApplication.LogD(TAG, accessToken.getUserId() + "   " + accessToken.isExpired());

        // Asks only for the id and name fields on the "<userId>/friends" edge, sent as a GET with
        // the current token.
        Bundle params = new Bundle();
        params.putString("fields", "id,name");
        new GraphRequest(
                accessToken,
                accessToken.getUserId() + "/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError err = response.getError();
                        CISApiDispatcher.CISApiMessage resultMsg =
                                CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
                        APIResult result;
                        // On a Graph error, the result uses the RequestError code with the SDK's
                        // message and passes Facebook's own error code as the third value.
                        if (err != null) {
                            CISApplication.LogD(TAG, "get user friend error");
                            result = APIResult.Error(Defines.APICommonError.RequestError.getValue(),
                                    err.getErrorMessage(), err.getErrorCode());
                        } else {
                            CISApplication.LogD(TAG, "get user friend success:" + response.getRawResponse());
                            // On success, the raw JSON object of the response is wrapped as the
                            // result payload.
                            result = APIResult.Success(response.getJSONObject());
                        }
                        resultMsg.putProperty("result", result);
                        // The id is set right before the send so this reply, not some other
                        // message, carries it.
                        CISApiDispatcher.SetNextSendMsgId(lastMsgId);
                        CISApiDispatcher.SendMessage(resultMsg);
                    }
                }
        ).executeAsync();
    }

    /**
     * Shares one image as a photo post through the Facebook app. The request id is read from the
     * current message context at entry, and every outcome sends one share result with that id and
     * fires the matching self-test action.
     */
    @Override
    public void Receive_ShareContent(SocialProtocol.CISSocialType socialType, SocialProtocol.CISShareType shareType, SocialProtocol.CISShareContent shareContent) {
        final long shareID = CISApiDispatcher.MsgCtx().MessageId;
        // Sharing needs the installed Facebook app package. When it is missing, both test actions
        // fire and an AppNotInstalled error is sent at once, without opening a dialog.
        if (!CISNative.IsPackageInstalled("com.facebook.katana")) {
            SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.AppNotInstalled;
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled", APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue()));
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Failed", APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue()));

            CISApiDispatcher.SetNextSendMsgId(shareID);
            SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue())));
            return;
        }

        SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The file is decoded as a full 32-bit ARGB bitmap. decodeFile returns null for a missing
        // or undecodable path.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmpSrc = BitmapFactory.decodeFile(shareContent.imagePath, options);
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bmpSrc).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        // The dialog uses the stored activity, and its callback is registered on the shared
        // manager. Results therefore depend on Init having run and on onActivityResult forwarding
        // to that manager.
        ShareDialog shareDialog = new ShareDialog(m_mainActivity);
        shareDialog.registerCallback(
                m_callbackManger,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result r) {
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Succeeded");

                        // The id captured at entry is reapplied here because this callback runs
                        // after the dialog closes.
                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Success());
                    }

                    @Override
                    public void onCancel() {
                        SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.Cancel;
                        // A cancel is reported as an error whose message is the Cancel code's enum
                        // name.
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Canceled", APIError.create(retCode.getValue(), retCode.name(), retCode.getValue()));

                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), retCode.name(), retCode.getValue())));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.Failed;
                        // A share error is reported with the Failed code and the exception's
                        // message.
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Failed", APIError.create(retCode.getValue(), e.getMessage(), retCode.getValue()));

                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), e.getMessage(), retCode.getValue())));
                    }
                }
        );
        shareDialog.show(sharePhotoContent);
    }

    /**
     * Answers only for the Social category; every other category gets null.
     */
    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category) {
        switch (category) {
            case Social:
                return SocialProtocol.Ret_GetSDKIdRet(SocialProtocol.SocialSDKEnum.FacebookSocialSDKInfo.toString());
        }
        return null;
    }

    /**
     * Image is the only share type advertised, matching the photo-only path in
     * Receive_ShareContent.
     */
    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedShareTypes(SocialProtocol.CISSocialType socialType) {
        return SocialProtocol.Ret_GetSupportedShareTypesRet(APIResult.Success(
                new SocialProtocol.CISShareType[]{
                        SocialProtocol.CISShareType.Image
                }));
    }

    /**
     * Facebook is the only social type this object reports.
     */
    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedSocialTypes() {
        return SocialProtocol.Ret_GetSupportedSocialTypesRet(APIResult.Success(
                new SocialProtocol.CISSocialType[]{
                        SocialProtocol.CISSocialType.Facebook
                }
        ));
    }

    /**
     * Creates the app-events logger from the stored activity once. It is the sole place
     * m_analyticsLogger is assigned.
     */
    public void InitAnalytics() {
        if (m_analyticsInited)
            return;

        m_analyticsLogger = AppEventsLogger.newLogger(m_mainActivity);
        CISApplication.LogD(PROTOCOL, "java facebook analytics init");
        m_analyticsInited = true;
    }

    public void AnalyticsLogEvent(CISApiDispatcher.CISApiMessage msg) {
        String eventName = msg.getPropertyString("event");

        // Each value is flattened to a string with toString, because the event bundle is built
        // from strings only. A missing map gives an empty bundle, and a null value stays null.
        Map<String, Object> data = msg.getProperty("data", Map.class);
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }

        // With no logger yet, clearing the flag forces InitAnalytics to build one now. An event
        // sent before any explicit init is therefore logged instead of dropped.
        if (m_analyticsLogger == null) {
            m_analyticsInited = false;
            InitAnalytics();
        }

        CISApplication.LogD(PROTOCOL, "java log eventName: " + eventName + ", data:" + bundle + ", m_analyticsLogger "+ (m_analyticsLogger == null ? "is null!" : " not null"));

        // The self-test action fires and the event is logged only when a logger exists after that
        // retry.
        if (m_analyticsLogger != null) {
            CISUnitTest.TriggerAction("LogEvent", PROTOCOL, "Analytics");
            m_analyticsLogger.logEvent(eventName, bundle);
        }
    }

    /**
     * Maps a numbered special event to a Facebook event name and parameters. eventType is used as
     * an index into the AnalyticsSpecialEvent constants, so 0 picks the first constant and any
     * value outside the range throws. The call returns early when "data" is absent. The logger is
     * not created here, so InitAnalytics must have run.
     */
    public void AnalyticsLogSpecialEvent(CISApiDispatcher.CISApiMessage msg) {
        int eventType = msg.getPropertyInt("eventType");
        Map<String, Object> data = msg.getProperty("data", Map.class);
        if (data == null)
            return;

        Defines.AnalyticsSpecialEvent event = Defines.AnalyticsSpecialEvent.values()[eventType];
        // The test action fires before the switch, so it fires even for event types that log
        // nothing.
        CISUnitTest.TriggerAction("LogSpecialEvent", PROTOCOL, "Analytics");

        switch (event) {
            case AdClick:
            {
                CISApplication.LogD(PROTOCOL, "AnalyticsLogSpecialEvent: adclick");
                // adType is read with a String cast and goes out under "ad_type". A missing key
                // simply puts null.
                String adType = (String)data.get("adType");
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", adType);
                m_analyticsLogger.logEvent("AdClick", bundle);
                break;
            }
            case AdImpression:
            {
                CISApplication.LogD(PROTOCOL, "AnalyticsLogSpecialEvent: adimpression");
                String adType = (String)data.get("adType");
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", adType);
                m_analyticsLogger.logEvent("AdImpression", bundle);
                break;
            }
            case UnlockedAchievement:
            {
                CISApplication.LogD(PROTOCOL, "AnalyticsLogSpecialEvent: unlock achievement");
                Bundle bundle = new Bundle();
                bundle.putString("fb_description", (String)data.get("description"));
                m_analyticsLogger.logEvent("fb_mobile_achievement_unlocked", bundle);
                break;
            }
            case CompletedTutorial:
            {
                CISApplication.LogD(PROTOCOL, "AnalyticsLogSpecialEvent: completeTutorial");
                Bundle bundle = new Bundle();
                String contentData = (String)data.get("contentData");
                String contentId = (String)data.get("contentId");
                // "success" must be present as a Boolean, because it is unboxed to choose 1 or 0
                // for fb_success.
                Boolean success = (Boolean)data.get("success");
                bundle.putString("fb_content", contentData);
                bundle.putString("fb_content_id", contentId);
                bundle.putInt("fb_success", success ? 1 : 0);
                m_analyticsLogger.logEvent("fb_mobile_tutorial_completion", bundle);
                break;
            }
            case AchieveLevel:
            {
                CISApplication.LogD(PROTOCOL, "AnalyticsLogSpecialEvent: achieveLevel");
                String level = (String)data.get("level");
                Bundle bundle = new Bundle();
                bundle.putString("fb_level", level);
                m_analyticsLogger.logEvent("fb_mobile_level_achieved", bundle);
                break;
            }
            // Any other constant is accepted and ignored.
            default:
                break;
        }
    }

    /**
     * Logs a purchase of the given price in the given currency. The call returns silently if
     * itemName, transId or currencyCode is null or empty. itemName and transId are only written to
     * the log, not sent to Facebook.
     */
    public void AnalyticsLogTransaction(CISApiDispatcher.CISApiMessage msg) {
        String itemName = msg.getPropertyString("itemName");
        String transId = msg.getPropertyString("transId");
        double price = msg.getPropertyDouble("price");
        String currencyCode = msg.getPropertyString("currencyCode");
        if (Utility.isNullOrEmpty(itemName) || Utility.isNullOrEmpty(transId) || Utility.isNullOrEmpty(currencyCode)) {
            return;
        }

        CISApplication.LogD(PROTOCOL, String.format("AnalyticsLogTransaction: itemName: %s, transID: %s, price: %f", itemName, transId, price));
        // BigDecimal.valueOf goes through the double's shortest decimal text, so a price of 0.99
        // becomes 0.99 and not a long binary expansion. Currency.getInstance throws for a code
        // that is not a known ISO 4217 currency.
        m_analyticsLogger.logPurchase(
                BigDecimal.valueOf(price),
                Currency.getInstance(currencyCode));
    }

    /**
     * Routes fire-and-forget requests by method name. Unknown names are ignored, and any reply
     * comes later through the dispatcher.
     */
    @Override
    public void processMessage(String methodName, CISApiDispatcher.CISApiMessage msg) {
        switch (methodName) {
            case "init":
                this.Init();
                break;
            case "InitLogin":
                this.InitLogin();
                break;
            case "LoginRequest":
                this.LoginRequest(msg);
                break;
            case "LoginRefreshAccessToken":
                this.LoginRefreshAccessToken();
                break;
            case "Logout":
                this.Logout();
                break;
            case "InitAnalytics":
                this.InitAnalytics();
                break;
            case "AnalyticsLogEvent":
                this.AnalyticsLogEvent(msg);
                break;
            case "AnalyticsLogSpecialEvent":
                this.AnalyticsLogSpecialEvent(msg);
                break;
            case "AnalyticsLogTransaction":
                this.AnalyticsLogTransaction(msg);
                break;
            case "GetUserFriends":
                this.GetUserFriends(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Routes synchronous requests whose reply is returned to the caller. An unknown name returns
     * null.
     */
    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String methodName, CISApiDispatcher.CISApiMessage msg) {
        switch (methodName) {
            case "GetCurrentAccessToken":
                return this.LoginGetCurrentAccessToken();
            case "IsInitialized":
                return this.IsInitialized();
            case "IsLogined":
                return this.IsLogined();
        }
        return null;
    }

    @Override
    public void onCreateInAllProcesses(Application app, boolean hasUI) {
    }

    /**
     * The activity stored here is the one every later login, share and analytics call uses.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        m_mainActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Forwards activity results so the login and share callbacks can fire. Before Init there is no
     * manager, and results are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != m_callbackManger)
            m_callbackManger.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers this object under PROTOCOL with both the dispatcher and SocialProtocol. It then
     * sets the SDK's debug, auto-init, auto-logging and advertiser-id options before fully
     * initialising it.
     */
    @Override
    public void onCreate(Application app) {
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
        SocialProtocol.RegisterProtocol(PROTOCOL, this);

        // SDK debug output follows the app's own log verbosity setting.
        FacebookSdk.setIsDebugEnabled(CISApplication.getLogVerb());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.fullyInitialize();

        // activate app events only once the SDK is initialized
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(app);
        }
    }

}
