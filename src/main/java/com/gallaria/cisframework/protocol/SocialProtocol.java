/*
 * Routes social-sharing messages between a message dispatcher and per-SDK adapters. Each adapter
 * registers under an identifier: it is stored in a static map, and one shared SocialProtocol
 * receiver is registered for that identifier in the Social category. One-way messages go through
 * processMessage and request/response calls through processMessageCall. Both look up the adapter
 * by the message's Protocol field, turn integer properties into enums and call the matching
 * Receive_ method. Adapters answer calls with the Ret_ builders and report later outcomes through
 * the static Send_ methods, which post messages tagged with PROTOCOL. The unit-test hooks at the
 * end act only while CISApplication.s_devTool is set.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.CISUnitTest;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

public final class SocialProtocol implements CISApiDispatcher.CISApiProtocol {
    /**
     * Single receiver object handed to the dispatcher for every registered identifier, so all
     * adapters share it.
     */
    private static SocialProtocol instance;
    public static String PROTOCOL = "com.gallaria.social";
    public static final String CATEGORY = Defines.ProtocolCategory.Social.toString();
    /**
     * Creates the receiver on first use, which happens inside RegisterProtocol.
     */
    private static SocialProtocol GetInstance(){
        if (instance == null) {
            instance = new SocialProtocol();
        }
        return instance;
    }
    /**
     * Writes debug-level text under the fixed tag CISSocial.
     */
    public void Log(String text){
        android.util.Log.d("CISSocial",text);
    }
    /**
     * Fallback for one-way methods. processMessage calls it after its switch for every method,
     * including handled ones, and ignores the result.
     */
    public boolean Dispatch_Message(String method, CISApiDispatcher.CISApiMessage msg){
        return false;
    }
    /**
     * Fallback for calls not matched in processMessageCall; returning null makes that method
     * return null as well.
     */
    public CISApiDispatcher.CISApiMessage Dispatch_MessageCall(String method, CISApiDispatcher.CISApiMessage data) {
        return null;
    }
    /**
     * Contract each social SDK adapter implements; each Receive_ method matches one method name
     * handled by processMessage or processMessageCall.
     */
    public interface ISocialProtocol {
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_ShareContent(CISSocialType socialType, CISShareType shareType ,CISShareContent content);
        void Receive_SDKInit(HashMap param, Defines.ProtocolCategory category);
        CISApiDispatcher.CISApiMessage Receive_GetSupportedSocialTypes();
        CISApiDispatcher.CISApiMessage Receive_GetSupportedShareTypes(CISSocialType socialType);
    }

    /**
     * Keyed by the identifier that later arrives as msg.Protocol. Registering the same identifier
     * twice replaces the earlier adapter.
     */
    private static HashMap<String, ISocialProtocol> SDKProtocolDict = new HashMap<String, ISocialProtocol>();
    /**
     * Stores the adapter before registering with the dispatcher, so the map already holds it once
     * routing for the identifier is set up.
     */
    public static void RegisterProtocol(String identifier ,ISocialProtocol protocol){
        SDKProtocolDict.put(identifier,protocol);
        CISApplication.Log("CIS", "Social regist:" + protocol);
        CISApiDispatcher.RegistReceiver(identifier,GetInstance(),new Defines.ProtocolCategory[]{Defines.ProtocolCategory.Social});
    }

    /**
     * Plain data holder read from the "content" property of a ShareContent message and passed
     * unchanged to the adapter.
     */
    public static class CISShareContent {
        public String title;
        public String text;
        public String site;
        public String imagePath;
        public String videoPath;
        public HashMap extra;
        public String url;
        public String imageURL;
    }
    /**
     * Sparse fixed integer codes exchanged in the socialType message property; fromInteger maps
     * them back.
     */
    public enum CISSocialType {
        SinaWeibo(1),
        QZone(6),
        Facebook(10),
        Twitter(11),
        LineChat(13),
        LineTimeLine(14),
        WeChat(22),
        WeChatMoments(23),
        QQ(24),
        Instagram(30),
        CoconutForum(1000),
        WeChatGames(1100),
        Douyin(1200);
        private final int value;
        public int getValue(){
            return value;
        }
        CISSocialType(int value){
            this.value = value;
        }
        /**
         * Any code without a member, such as 2, yields null, and processMessage then passes that
         * null to the adapter.
         */
        public static CISSocialType fromInteger(int value) {
            switch(value) {
                case 1:
                    return SinaWeibo;
                case 6:
                    return QZone;
                case 10:
                    return Facebook;
                case 11:
                    return Twitter;
                case 13:
                    return LineChat;
                case 14:
                    return LineTimeLine;
                case 22:
                    return WeChat;
                case 23:
                    return WeChatMoments;
                case 24:
                    return QQ;
                case 30:
                    return Instagram;
                case 1000:
                    return CoconutForum;
                case 1100:
                    return WeChatGames;
                case 1200:
                    return Douyin;
            }
            return null;
        }
    }
    /**
     * Share kinds carried in the shareType property, using codes 0 to 4.
     */
    public enum CISShareType {
        Text(0),
        Image(1),
        Structure(2),
        Link(3),
        Video(4);
        private final int value;
        public int getValue(){
            return value;
        }
        CISShareType(int value){
            this.value = value;
        }
        /**
         * Values outside 0 to 4 yield null rather than throwing.
         */
        public static CISShareType fromInteger(int value) {
            switch(value) {
                case 0:
                    return Text;
                case 1:
                    return Image;
                case 2:
                    return Structure;
                case 3:
                    return Link;
                case 4:
                    return Video;
            }
            return null;
        }
    }

    /**
     * Consecutive codes 0 to 12 naming SDK adapters; this class itself never reads them.
     */
    public enum SocialSDKEnum {
        DummySocialSDKInfo(0),
        ShareSocialSDKInfo(1),
        FacebookSocialSDKInfo(2),
        CoconutForumSocialSDKInfo(3),
        WeChatSocialSDKInfo(4),
        MSDKSocialSDKInfo(5),
        InstagramSocialSDKInfo(6),
        WeiboSocialSDKInfo(7),
        TwitterSocialSDKInfo(8),
        LineSocialSDKInfo(9),
        QQSocialSDKInfo(10),
        YSDKSocialSDKInfo(11),
        DouyinSocialSDKInfo(12);


        private final int value;
        public int getValue() {return value;}

        private SocialSDKEnum(int value) {this.value = value;}

        /**
         * Same contract as the other fromInteger methods: unmatched codes return null.
         */
        public static SocialSDKEnum fromInteger(int n) {
            switch(n) {
                case 0:
                    return DummySocialSDKInfo;
                case 1:
                    return ShareSocialSDKInfo;
                case 2:
                    return FacebookSocialSDKInfo;
                case 3:
                    return CoconutForumSocialSDKInfo;
                case 4:
                    return WeChatSocialSDKInfo;
                case 5:
                    return MSDKSocialSDKInfo;
                case 6:
                    return InstagramSocialSDKInfo;
                case 7:
                    return WeiboSocialSDKInfo;
                case 8:
                    return TwitterSocialSDKInfo;
                case 9:
                    return LineSocialSDKInfo;
                case 10:
                    return QQSocialSDKInfo;
                case 11:
                    return YSDKSocialSDKInfo;
                case 12:
                    return DouyinSocialSDKInfo;
                default:
                    return null;
            }
        }
    }

    /**
     * Example: method "ShareContent" with socialType 22 and shareType 1 becomes WeChat and Image,
     * and goes with the decoded content to the adapter registered under msg.Protocol. Unmatched
     * method names reach only Dispatch_Message.
     */
    public void processMessage(String method, CISApiDispatcher.CISApiMessage msg) {
        try {
            switch(method) {
                case "SDKInit_Social": {
                    // The init parameters stay an untyped HashMap, passed through as received.
                    HashMap param = msg.getProperty("data", HashMap.class);
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category"));
                    // If msg.Protocol was never registered, get returns null and the resulting
                    // NullPointerException is caught below and only logged.
                    SDKProtocolDict.get(msg.Protocol).Receive_SDKInit(param, category);
                    break;
                }
                case "ShareContent": {
                    CISSocialType socialType = CISSocialType.fromInteger(msg.getPropertyInt("socialType"));
                    CISShareType shareType = CISShareType.fromInteger(msg.getPropertyInt("shareType"));
                    CISShareContent content = msg.getProperty("content", CISShareContent.class);
                    SDKProtocolDict.get(msg.Protocol).Receive_ShareContent(socialType,shareType,content);
                    break;
                }
            }
            // Runs for every method, after a matched case too.
            Dispatch_Message(method, msg);
        }
        catch(Exception e){
            // Uses the message's protocol as the log tag; the exception is not rethrown, so the
            // sender gets no failure signal.
            android.util.Log.e(msg.Protocol, "ProcessMsg - " + method + "\n " + e);
            e.printStackTrace();
        }
    }

    /**
     * For the three known methods, returns the adapter's reply message as is. Other methods fall
     * back to Dispatch_MessageCall. An exception or a missing reply yields null.
     */
    public CISApiDispatcher.CISApiMessage processMessageCall(String method, CISApiDispatcher.CISApiMessage msg) {
        try {
            switch (method) {
                case "GetSDKId": {//获得三方SDK字符串
                    // The category arrives as an integer and is converted before the adapter sees
                    // it.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category"));
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSDKId(category);
                }
                case "GetSupportedSocialTypes": {
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSupportedSocialTypes();
                }
                case "GetSupportedShareTypes": {
                    // An unknown socialType code reaches the adapter as null.
                    CISSocialType socialType = CISSocialType.fromInteger(msg.getPropertyInt("socialType"));
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSupportedShareTypes(socialType);
                }
            }
            CISApiDispatcher.CISApiMessage ret = Dispatch_MessageCall(method, msg);
            if (ret != null) {
                return ret;
            }
        }
        catch(Exception e){
            android.util.Log.e(msg.Protocol, "ProcessMsg - " + method + "\n " + e);
            e.printStackTrace();
        }
        // Reached after a caught exception or when the fallback returned null.
        return null;
    }
    /**
     * Posts SDKInitResult. success is always present, while sdkId and extra are left out when
     * null.
     */
    public static void Send_SDKInitResult(String id,boolean success,HashMap extra) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "SDKInitResult");
        if(id != null) {
            message.putProperty("sdkId",id);
        }
        message.putProperty("success",success);
        if(extra != null) {
            message.putProperty("extra",extra);
        }
        CISApiDispatcher.SendMessage(message);
    }

    /**
     * Outcome codes 0 to 5; fromInteger returns null for anything else.
     */
    public enum CISSocialRetCode {
        Success(0),
        NotSupported(1),
        Failed(2),
        Cancel(3),
        AppNotInstalled(4),
        Unknown(5);
        private final int value;
        public int getValue() {
            return value;
        }
        CISSocialRetCode(int value){
            this.value = value;
        }
        public static CISSocialRetCode fromInteger(int value) {
            switch(value) {
                case 0:
                    return Success;
                case 1:
                    return NotSupported;
                case 2:
                    return Failed;
                case 3:
                    return Cancel;
                case 4:
                    return AppNotInstalled;
                case 5:
                    return Unknown;
            }
            return null;
        }
    }

    /**
     * When result is null, the message carries only its protocol and name.
     */
    public static void Send_ShareContentResult(APIResult result) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ShareContentResult");
        if(result != null) {
            message.putProperty("result",result);
        }
        CISApiDispatcher.SendMessage(message);
    }

    /**
     * All Ret_ builders name the reply "ret". This one leaves out id when null, whereas the two
     * below always put result, even if it is null.
     */
    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id)  {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if(id != null) {
            message.putProperty("id",id);
        }
        return message;
    }

    /**
     * Wraps the supported share types in the reply to GetSupportedShareTypes.
     */
    public static CISApiDispatcher.CISApiMessage Ret_GetSupportedShareTypesRet(APIResult<CISShareType[]> result) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        message.putProperty("result",result);
        return message;
    }

    /**
     * Wraps the supported social types in the reply to GetSupportedSocialTypes.
     */
    public static CISApiDispatcher.CISApiMessage Ret_GetSupportedSocialTypesRet(APIResult<CISSocialType[]> result) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        message.putProperty("result",result);
        return message;
    }

    /**
     * Registers seven named share test actions for the given protocol under the literal category
     * "Social". It does nothing while the dev-tool flag is off.
     */
    public static void InitUnitTest(String protocol){
        if (CISApplication.s_devTool) {
            CISApplication.LogD("SocialProtocol", "Init unittest " + protocol);
            CISUnitTest.InitAction("ShareContent_ShareImage_AppInstalled",protocol,"Social");
            CISUnitTest.InitAction("ShareContent_ShareImage_AppNotInstalled",protocol,"Social");
            CISUnitTest.InitAction("ShareContent_ShareText_AppInstalled",protocol,"Social");
            CISUnitTest.InitAction("ShareContent_ShareText_AppNotInstalled",protocol,"Social");
            CISUnitTest.InitAction("ShareContentResult_Succeeded",protocol,"Social");
            CISUnitTest.InitAction("ShareContentResult_Failed",protocol,"Social");
            CISUnitTest.InitAction("ShareContentResult_Canceled",protocol,"Social");
        }
    }
    /**
     * Passes the optional error through to the test harness, using the CATEGORY string built from
     * Defines.
     */
    public static void TriggerAction(String protocol, String name, APIError error) {
        if (CISApplication.s_devTool) {
            CISUnitTest.TriggerAction(name,protocol,CATEGORY, error);
        }
    }
    /**
     * Convenience overload that triggers the action with a null error.
     */
    public static void TriggerAction(String protocol, String name) {
        TriggerAction(protocol,name,null);
    }

    /**
     * Forwarded to the test harness only while the dev-tool flag is on.
     */
    public static void AwakeAction(String protocol,String name) {
        if (CISApplication.s_devTool) {
            CISUnitTest.AwakeAction(name,protocol,CATEGORY);
        }
    }

    /**
     * Same gating as AwakeAction, ending the named test action for the protocol.
     */
    public static void KillAction(String protocol,String name) {
        if (CISApplication.s_devTool) {
            CISUnitTest.KillAction(name,protocol,CATEGORY);
        }
    }
}
