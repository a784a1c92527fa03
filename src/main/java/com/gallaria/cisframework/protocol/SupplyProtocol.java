/*
 * Routes supply-category messages from CISApiDispatcher to SDK implementations stored under
 * protocol keys, and builds the messages those implementations send back. RegisterProtocol puts an
 * ISupplyProtocol into a static map and registers one shared SupplyProtocol instance as the
 * receiver for that key. One-way messages pass through processMessage and then Dispatch_Message,
 * which tries each feature interface's Dispatch_ helper in a fixed order. Request-reply calls pass
 * through processMessageCall and Dispatch_MessageCall, where the first non-null reply wins.
 * Implementations return replies built by the Ret_ methods, push events with the Send_ methods,
 * and every enum converts to and from an int wire value.
 */
package com.gallaria.cisframework.protocol;

import android.util.Log;

import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no per-instance state; all routing data lives in the static map. The single instance from
 * GetInstance is only the object the dispatcher calls back on, and it serves every registered key.
 */
public final class SupplyProtocol implements com.gallaria.cisframework.CISApiDispatcher.CISApiProtocol{
/**
 * Protocol name written on every message built by the Send_ and Ret_ methods, whatever key the
 * implementation was registered under.
 */
public static String PROTOCOL = "com.gallaria.supply";
public static final String CATEGORY = Defines.ProtocolCategory.Supply.toString();
/**
 * Maps a protocol key to its implementation; processMessage, processMessageCall and both
 * Dispatch_Message chains look up message.Protocol here. A second put under the same key replaces
 * the earlier implementation, and a key with no entry yields null.
 */
private static HashMap<String, SupplyProtocol.ISupplyProtocol> SDKProtocolDict = new HashMap<String, SupplyProtocol.ISupplyProtocol>();
private static SupplyProtocol instance;

    /**
     * Creates the shared instance on first use and returns that same object on every later call,
     * so each RegisterProtocol call hands the dispatcher one receiver for all keys.
     */
    private static SupplyProtocol GetInstance(){
        if( instance == null)
        {
            instance = new SupplyProtocol();
        }
        return instance;
    }

    /**
     * Writes a debug line under the fixed tag CISSupply; the static RegisterProtocol logs through
     * CISApplication.Log instead.
     */
    public void Log(String msg) {
        Log.d("CISSupply", msg);
    }

// ------------------- Register Protocol -------------------
    public static void RegisterProtocol(String protocol, SupplyProtocol.ISupplyProtocol sdk) {
        // The map entry is written before the key is registered with the dispatcher, so a lookup
        // of this key in processMessage or the Dispatch_ methods finds this implementation.
        SDKProtocolDict.put(protocol, sdk);
        CISApplication.Log("CIS", "Supply regist:" + sdk);
        // Registers the shared instance for this key under the Supply category only; registering
        // further keys reuses the same receiver object.
        CISApiDispatcher.RegistReceiver(protocol, GetInstance(), new Defines.ProtocolCategory[] { Defines.ProtocolCategory.Supply });
    }

    /**
     * Numbers the supplementary SDK kinds; the int given to each constructor, not the ordinal, is
     * the wire value. The numbering skips 28, so from ATTSupplementarySDKInfo on, ordinal and
     * value differ: ATTSupplementarySDKInfo has ordinal 28 but value 29, and
     * GameCenterSupplementarySDKInfo has ordinal 29 but value 30.
     */
    public enum SupplementarySDKEnum {
        DummySupplementarySDKInfo(0),
        QRLaunchSupplementarySDKInfo(1),
        QRScanSupplementarySDKInfo(2),
        RatingSupplementarySDKInfo(3),
        LocaleInfoSupplementarySDKInfo(4),
        LocalNotificationSupplementarySDKInfo(5),
        ImagePickerSupplementarySDKInfo(6),
        FacebookAdvertisingSupplementarySDKInfo(7),
        QRScanLiteSupplementarySDKInfo(8),
        UGUIDialogBoxSupplementarySDKInfo(9),
        SaveImageSupplementarySDKInfo(10),
        TapjoySupplementarySDKInfo(11),
        TapTapAntiAddictionSupplementarySDKInfo(12),
        AdjustSupplementarySDKInfo(13),
        PasteboardSupplementarySDKInfo(14),
        WebViewSupplementarySDKInfo(15),
        TapTapForumSupplementarySDKInfo(16),
        MSDKSupplementarySDKInfo(17),
        LocationSupplementarySDKInfo(18),
        OBBSupplementarySDKInfo(19),
        ScreenShotSupplementarySDKInfo(20),
        ImageSupplementarySDKInfo(21),
        XcrashSupplementarySDKInfo(22),
        GMSGamesSupplementarySDKInfo(23),
        KeyboardSupplementarySDKInfo(24),
        AppleADsSupplementarySDKInfo(25),
        MSAAndroidIdsSDKInfo(26),
        AppPreferenceSupplementarySDKInfo(27),
        ATTSupplementarySDKInfo(29),
        GameCenterSupplementarySDKInfo(30);

        /**
         * Wire value set by the constructor; code that converts to or from ints must use getValue
         * and fromInteger, not ordinal() or values()[n].
         */
        private final int value;
        public int getValue(){
            return this.value;
        }

        private SupplementarySDKEnum(int value){
            this.value = value;
        }


        /**
         * Reverse of getValue through an explicit switch. Any number without a case, such as 28,
         * 31 or a negative value, returns null, so callers must be ready for null.
         */
        public static SupplementarySDKEnum fromInteger(int value) {
            switch(value) {
                case 0:
                    return DummySupplementarySDKInfo;
                case 1:
                    return QRLaunchSupplementarySDKInfo;
                case 2:
                    return QRScanSupplementarySDKInfo;
                case 3:
                    return RatingSupplementarySDKInfo;
                case 4:
                    return LocaleInfoSupplementarySDKInfo;
                case 5:
                    return LocalNotificationSupplementarySDKInfo;
                case 6:
                    return ImagePickerSupplementarySDKInfo;
                case 7:
                    return FacebookAdvertisingSupplementarySDKInfo;
                case 8:
                    return QRScanLiteSupplementarySDKInfo;
                case 9:
                    return UGUIDialogBoxSupplementarySDKInfo;
                case 10:
                    return SaveImageSupplementarySDKInfo;
                case 11:
                    return TapjoySupplementarySDKInfo;
                case 12:
                    return TapTapAntiAddictionSupplementarySDKInfo;
                case 13:
                    return AdjustSupplementarySDKInfo;
                case 14:
                    return PasteboardSupplementarySDKInfo;
                case 15:
                    return WebViewSupplementarySDKInfo;
                case 16:
                    return TapTapForumSupplementarySDKInfo;
                case 17:
                    return MSDKSupplementarySDKInfo;
                case 18:
                    return LocationSupplementarySDKInfo;
                case 19:
                    return OBBSupplementarySDKInfo;
                case 20:
                    return ScreenShotSupplementarySDKInfo;
                case 21:
                    return ImageSupplementarySDKInfo;
                case 22:
                    return XcrashSupplementarySDKInfo;
                case 23:
                    return GMSGamesSupplementarySDKInfo;
                case 24:
                    return KeyboardSupplementarySDKInfo;
                case 25:
                    return AppleADsSupplementarySDKInfo;
                case 26:
                    return MSAAndroidIdsSDKInfo;
                case 27:
                    return AppPreferenceSupplementarySDKInfo;
                case 29:
                    return ATTSupplementarySDKInfo;
                case 30:
                    return GameCenterSupplementarySDKInfo;
            }
            return null;
        }
    }

    /**
     * Outcome codes carried as the int status property of the three Rating event messages; here
     * values 0 to 4 equal the ordinals.
     */
    public enum RatingQueryStatus {
        Success(0),
        Failed(1),
        AppRequired(2),
        SystemUnavailable(3),
        Timeout(4);

        private final int value;
        public int getValue(){
            return this.value;
        }

        private RatingQueryStatus(int value){
            this.value = value;
        }


        /**
         * Returns null for any number outside 0 to 4.
         */
        public static RatingQueryStatus fromInteger(int value) {
            switch(value) {
                case 0:
                    return Success;
                case 1:
                    return Failed;
                case 2:
                    return AppRequired;
                case 3:
                    return SystemUnavailable;
                case 4:
                    return Timeout;
            }
            return null;
        }
    }

    /**
     * Entry for one-way messages. SDKInit_Supply is handled first, but break only leaves the
     * switch, so Dispatch_Message then runs for that method too, as it does for every other
     * method. Any exception is logged and swallowed. This includes the NullPointerException the
     * SDKInit_Supply branch raises when nothing is registered under message.Protocol.
     */
    public void processMessage(String method, CISApiDispatcher.CISApiMessage message) {
        try {
            switch(method) {
//------------------- SDK Init -------------------
                case "SDKInit_Supply": {
                    // The data property is read as a raw HashMap, so its entries reach the
                    // implementation untyped.
                    HashMap data = message.getProperty("data", HashMap.class);
                    // The category arrives as an int and is converted with
                    // Defines.ProtocolCategory.fromInteger before being passed on.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(message.getPropertyInt("category"));
                    SDKProtocolDict.get(message.Protocol).Receive_SDKInit(data,category);

                }
                break;
            }

            // The boolean from Dispatch_Message is not used here, so an unmatched method produces
            // no log or error.
            Dispatch_Message(method, message);
        } catch (Exception e)
        {
            // The protocol key serves as the log tag, so failures are grouped under the key the
            // implementation was registered with.
            Log.e(message.Protocol, "ProcessMsg - " + method + "\n " +e);
            e.printStackTrace();
        }
    }

    /**
     * Entry for request-reply calls; the returned message is the reply. GetSDKId is answered here
     * straight from the registered implementation. Every other method goes to
     * Dispatch_MessageCall, and a thrown exception is logged and becomes a null reply.
     */
    public CISApiDispatcher.CISApiMessage processMessageCall(String method, CISApiDispatcher.CISApiMessage message) {
        try {
            switch (method) {
                // ------------------- Call method -------------------
//------------------- SDK Init -------------------
                case "GetSDKId": {

                    // The category tells the implementation which id to report; it can build its
                    // reply with Ret_GetSDKIdRet.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(message.getPropertyInt("category"));
                    return SDKProtocolDict.get(message.Protocol).Receive_GetSDKId(category);

                }
            }
            return Dispatch_MessageCall(method, message);
        } catch (Exception e)
        {
            Log.e(message.Protocol, "ProcessMsg - " + method + "\n " +e);
            e.printStackTrace();
        }
        // Reached only after an exception, because both normal paths return inside the try.
        return null;
    }
//------------------- Send SDK Init -------------------
public interface ISupplyProtocol {
//------------------- SDK Init -------------------
    public void Receive_SDKInit(HashMap data, Defines.ProtocolCategory category);

    /**
     * Call-style member: whatever it returns, null included, is passed back unchanged by
     * processMessageCall as the reply.
     */
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
}
/**
 * Pushes an SDKInitResult event at once. sdkId and extra are left out of the message when null,
 * while success is a primitive and is always written.
 */
public static void Send_SDKInitResult(String sdkId, boolean success, HashMap extra) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "SDKInitResult");
    if (sdkId != null) {
        msg.putProperty("sdkId", sdkId);
    }
    msg.putProperty("success", success);
    if (extra != null) {
        msg.putProperty("extra", extra);
    }
    CISApiDispatcher.SendMessage(msg);
}
//------------------- Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
    // Builds a reply named ret but does not send it. The id property is omitted when id is null,
    // so the receiving side then sees a reply with no id.
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    if (id != null) {
        msg.putProperty("id", id);
    }
    return msg;
}

    /**
     * Walks the feature dispatchers in a fixed order for the implementation registered under
     * message.Protocol, and returns false at once when nothing is registered. Each helper checks
     * with instanceof whether the implementation supports its feature interface, so one
     * implementation can implement several interfaces and be reached through each of them.
     */
    public boolean Dispatch_Message(String method, CISApiDispatcher.CISApiMessage message) {

    ISupplyProtocol sdk_protocol = SDKProtocolDict.get(message.Protocol); // 获取对应协议的实现

    if (sdk_protocol == null) {
        return false;
    }
    // Each later dispatcher runs only while the earlier ones return false. The Dispatch_ helpers
    // return their local isHandled as initialised, so the whole chain is walked for every
    // message.
    boolean isHandled = Dispatch_ISDKConfigProtocol(sdk_protocol, message);
    if (!isHandled) {
        isHandled = Dispatch_ISupplyLocationProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyRatingProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyImageProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyScreenshotProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyLocalNotificationProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyTapTapForumProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyTapTapAntiAddictionProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyWebViewProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyGameSvcProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyKeyboardProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_ISupplyMSAAndroidIdsProtocol(sdk_protocol, message);
    }
    if (!isHandled) {
        isHandled = Dispatch_IAppPreferenceProtocol(sdk_protocol, message);
    }


    return isHandled;
}

/**
 * Uses the same order as Dispatch_Message, but a reply stops the chain and the first non-null
 * message is returned. For example, for GetOAID on an ISupplyMSAAndroidIdsProtocol implementation,
 * the earlier helpers each return null through the type check or an unmatched method. The chain
 * then reaches Receive_GetOAID. If that returns null too, the last helper runs and the overall
 * result is null.
 */
public CISApiDispatcher.CISApiMessage Dispatch_MessageCall(String method, CISApiDispatcher.CISApiMessage message) {

    ISupplyProtocol sdk_protocol = SDKProtocolDict.get(message.Protocol); // 获取对应协议的实现

    CISApiDispatcher.CISApiMessage result = null;
    if (sdk_protocol == null) {
        // A null reply here, or at the end of the chain, means no implementation answered the
        // call.
        return result;
    }
    // Every helper switches on message.Method, not on the method argument that processMessageCall
    // received.
    result = DispatchCall_ISDKConfigProtocol(sdk_protocol, message);
    if (result == null) {
        result = DispatchCall_ISupplyLocationProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyRatingProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyImageProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyScreenshotProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyLocalNotificationProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyTapTapForumProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyTapTapAntiAddictionProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyWebViewProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyGameSvcProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyKeyboardProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_ISupplyMSAAndroidIdsProtocol(sdk_protocol, message);
    }
    if (result == null) {
        result = DispatchCall_IAppPreferenceProtocol(sdk_protocol, message);
    }


    return result;
}
// ------------------- ISupplyLocationProtocol Easy Send -------------------
public interface ISupplyLocationProtocol extends ISupplyProtocol {
//------------------- Location -------------------
    public void Receive_Location_RequestLocation();
    /**
     * Call-style: its return value becomes the call's reply, and Ret_Location_InitLocationRet
     * builds one carrying the success flag.
     */
    public CISApiDispatcher.CISApiMessage Receive_Location_InitLocation();
    /**
     * Call-style: Ret_Location_GetTelephonyCountryCodeRet builds a reply with the same status and
     * isoCountry properties as the event form.
     */
    public CISApiDispatcher.CISApiMessage Receive_Location_GetTelephonyCountryCode();
}
/**
 * Status sent as an int in Location replies and events. Values 0 to 3 equal the ordinals, and
 * fromInteger returns null outside that range.
 */
public enum LocationQueryStatus {
    Success(0),
    Failed(1),
    PermissionRequired(2),
    Timeout(3);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private LocationQueryStatus(int value){
        this.value = value;
    }


    public static LocationQueryStatus fromInteger(int value) {
        switch(value) {
            case 0:
                return Success;
            case 1:
                return Failed;
            case 2:
                return PermissionRequired;
            case 3:
                return Timeout;
        }
        return null;
    }
}
/**
 * Event form of the init result, pushed at once; Ret_Location_InitLocationRet writes the same
 * success property into a reply that is returned instead.
 */
public static void Send_Location_InitLocationRet(boolean success) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Location_InitLocationRet");
    msg.putProperty("success", success);
    CISApiDispatcher.SendMessage(msg);
}
/**
 * status.getValue() is called first, so a null status throws before anything is sent. The three
 * place-name strings are each dropped when null, but longitude and latitude are primitives and are
 * always written, whatever status says.
 */
public static void Send_Location_RequestLocationRet(LocationQueryStatus status, String isoCountry, String locality, String subLocality, double longitude, double latitude) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Location_RequestLocationRet");
    msg.putProperty("status", status.getValue());
    if (isoCountry != null) {
        msg.putProperty("isoCountry", isoCountry);
    }
    if (locality != null) {
        msg.putProperty("locality", locality);
    }
    if (subLocality != null) {
        msg.putProperty("subLocality", subLocality);
    }
    msg.putProperty("longitude", longitude);
    msg.putProperty("latitude", latitude);
    CISApiDispatcher.SendMessage(msg);
}
/**
 * Pushes the telephony country result. Like the location event, status must be non-null and
 * isoCountry is optional.
 */
public static void Send_Location_GetTelephonyCountryCodeRet(LocationQueryStatus status, String isoCountry) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Location_GetTelephonyCountryCodeRet");
    msg.putProperty("status", status.getValue());
    if (isoCountry != null) {
        msg.putProperty("isoCountry", isoCountry);
    }
    CISApiDispatcher.SendMessage(msg);
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_Location_InitLocationRet(boolean success) {
    // Every Ret_ builder uses the method name ret. A reply is recognised by being what the call
    // returns through processMessageCall, not by its name.
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("success", success);
    return msg;
}
/**
 * Reply twin of Send_Location_GetTelephonyCountryCodeRet: the same properties and the same
 * non-null requirement on status, but the message is returned rather than sent.
 */
public static CISApiDispatcher.CISApiMessage Ret_Location_GetTelephonyCountryCodeRet(LocationQueryStatus status, String isoCountry) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("status", status.getValue());
    if (isoCountry != null) {
        msg.putProperty("isoCountry", isoCountry);
    }
    return msg;
}
// ------------------- ISupplyLocationProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyLocationProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        // Returning false on a type mismatch lets Dispatch_Message move on to the next feature
        // dispatcher.
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyLocationProtocol))
        {
            return false;
        }
        ISupplyLocationProtocol protocol = (ISupplyLocationProtocol)sdk_protocol;
        // Location_RequestLocation is the only one-way Location method; InitLocation and
        // GetTelephonyCountryCode go through DispatchCall_ISupplyLocationProtocol, since they
        // return replies.
        switch (message.Method) {
            case "Location_RequestLocation": {

                protocol.Receive_Location_RequestLocation();

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    /**
     * Call-path counterpart. It returns null when the implementation lacks the interface, when the
     * method is neither of its two calls, or when the implementation itself returns null.
     */
    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyLocationProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyLocationProtocol))
        {
            return null;
        }
        ISupplyLocationProtocol protocol = (ISupplyLocationProtocol)sdk_protocol;

        switch(message.Method) {
            case "Location_InitLocation": {

                result = protocol.Receive_Location_InitLocation();

            }
            break;
            case "Location_GetTelephonyCountryCode": {

                result = protocol.Receive_Location_GetTelephonyCountryCode();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyRatingProtocol Easy Send -------------------
public interface ISupplyRatingProtocol extends ISupplyProtocol {
//------------------- Rating -------------------
    public void Receive_Rating_LaunchPlatformRating(String appId, RatingPlatform platform);
    public void Receive_Rating_LaunchInGameRating();
    public void Receive_Rating_LaunchInGameReview(String profileUrl);
    /**
     * The only call-style Rating member; Ret_Rating_IsSupportInGameRatingRet builds its reply with
     * a res flag.
     */
    public CISApiDispatcher.CISApiMessage Receive_Rating_IsSupportInGameRating();
}
/**
 * Platform values start at 1, so getValue is one more than the ordinal: GooglePlay has ordinal 1
 * and value 2. fromInteger(0) returns null.
 */
public enum RatingPlatform {
    AppStore(1),
    GooglePlay(2),
    Taptap(3);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private RatingPlatform(int value){
        this.value = value;
    }


    public static RatingPlatform fromInteger(int value) {
        switch(value) {
            case 1:
                return AppStore;
            case 2:
                return GooglePlay;
            case 3:
                return Taptap;
        }
        return null;
    }
}
/**
 * The three Rating events differ only in method name. Each writes status as its int value, so a
 * null status throws before sending.
 */
public static void Send_Rating_LaunchPlatformRatingRet(RatingQueryStatus status) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Rating_LaunchPlatformRatingRet");
    msg.putProperty("status", status.getValue());
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_Rating_LaunchInGameRatingRet(RatingQueryStatus status) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Rating_LaunchInGameRatingRet");
    msg.putProperty("status", status.getValue());
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_Rating_LaunchInGameReviewRet(RatingQueryStatus status) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Rating_LaunchInGameReviewRet");
    msg.putProperty("status", status.getValue());
    CISApiDispatcher.SendMessage(msg);
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_Rating_IsSupportInGameRatingRet(boolean res) {
    // res is a primitive, so the reply always carries it.
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("res", res);
    return msg;
}
// ------------------- ISupplyRatingProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyRatingProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyRatingProtocol))
        {
            return false;
        }
        ISupplyRatingProtocol protocol = (ISupplyRatingProtocol)sdk_protocol;
        // Three one-way Rating methods are routed here; IsSupportInGameRating goes through the
        // call path.
        switch (message.Method) {
            case "Rating_LaunchPlatformRating": {
                // appId is read as a string and the platform int is converted with
                // RatingPlatform.fromInteger. For example, 3 gives Taptap, while 4 gives null and
                // that null is handed to the implementation.
                String appId = message.getPropertyString("appId");
                RatingPlatform platform = RatingPlatform.fromInteger(message.getPropertyInt("platform"));

                protocol.Receive_Rating_LaunchPlatformRating(appId,platform);

            }
            break;
            case "Rating_LaunchInGameRating": {

                protocol.Receive_Rating_LaunchInGameRating();

            }
            break;
            case "Rating_LaunchInGameReview": {
                String profileUrl = message.getPropertyString("appId");

                protocol.Receive_Rating_LaunchInGameReview(profileUrl);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    /**
     * Routes Rating_IsSupportInGameRating only, returning the implementation's reply as is.
     */
    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyRatingProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyRatingProtocol))
        {
            return null;
        }
        ISupplyRatingProtocol protocol = (ISupplyRatingProtocol)sdk_protocol;

        switch(message.Method) {
            case "Rating_IsSupportInGameRating": {

                result = protocol.Receive_Rating_IsSupportInGameRating();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyImageProtocol Easy Send -------------------
public interface ISupplyImageProtocol extends ISupplyProtocol {
//------------------- Image -------------------
    public void Receive_Image_PickImage();
    public void Receive_Image_SaveImage(String filePath);
    public void Receive_Image_StartRecording();
    public void Receive_Image_StopRecording();
    public void Receive_Image_DisplayRecorded();
    public void Receive_Image_DiscardRecorded();
}
/**
 * Plain data holder carried inside APIResult by the PickImage, StopRecording and DisplayRecorded
 * events. width and height are ints, and source holds the enum constant rather than its int.
 */
public static class CISImageInfo {
    public String filePath;
    public int height;
    public String imageType;
    public String localIdentifier;
    public CISImagePickerSource source;
    public int width;
}
/**
 * Values 0 to 3 equal the ordinals; fromInteger returns null outside them.
 */
public enum CISImagePickerSource {
    Unknown(0),
    Photo(1),
    Camera(2),
    SaveedPhotosAlbum(3);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private CISImagePickerSource(int value){
        this.value = value;
    }


    public static CISImagePickerSource fromInteger(int value) {
        switch(value) {
            case 0:
                return Unknown;
            case 1:
                return Photo;
            case 2:
                return Camera;
            case 3:
                return SaveedPhotosAlbum;
        }
        return null;
    }
}
/**
 * The typed APIResult goes into the image property as given; nothing here inspects whether it
 * reports success.
 */
public static void Send_Image_PickImageRet(APIResult<CISImageInfo> image) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Image_PickImageRet");
    msg.putProperty("image", image);
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_Image_SaveImageRet(APIResult<String> result) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Image_SaveImageRet");
    msg.putProperty("result", result);
    CISApiDispatcher.SendMessage(msg);
}
/**
 * Raw APIResult with no typed payload. The ret property is left out when ret is null.
 */
public static void Send_Image_StartRecordingRet(APIResult ret) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Image_StartRecordingRet");
    if (ret != null) {
        msg.putProperty("ret", ret);
    }
    CISApiDispatcher.SendMessage(msg);
}
/**
 * StopRecording and DisplayRecorded share the APIResult<CISImageInfo> payload and the ret key, and
 * differ only in method name.
 */
public static void Send_Image_StopRecordingRet(APIResult<CISImageInfo> ret) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Image_StopRecordingRet");
    msg.putProperty("ret", ret);
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_Image_DisplayRecordedRet(APIResult<CISImageInfo> ret) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Image_DisplayRecordedRet");
    msg.putProperty("ret", ret);
    CISApiDispatcher.SendMessage(msg);
}

// ------------------- ISupplyImageProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyImageProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyImageProtocol))
        {
            return false;
        }
        ISupplyImageProtocol protocol = (ISupplyImageProtocol)sdk_protocol;
        // All six Image methods are routed here because every Receive_Image_ member returns void.
        // Their outcomes can reach the other side only through the Send_Image_ events.
        switch (message.Method) {
            case "Image_PickImage": {

                protocol.Receive_Image_PickImage();

            }
            break;
            case "Image_SaveImage": {
                // filePath is passed on exactly as getPropertyString returns it, missing key
                // included.
                String filePath = message.getPropertyString("filePath");

                protocol.Receive_Image_SaveImage(filePath);

            }
            break;
            case "Image_StartRecording": {

                protocol.Receive_Image_StartRecording();

            }
            break;
            case "Image_StopRecording": {

                protocol.Receive_Image_StopRecording();

            }
            break;
            case "Image_DisplayRecorded": {

                protocol.Receive_Image_DisplayRecorded();

            }
            break;
            case "Image_DiscardRecorded": {

                protocol.Receive_Image_DiscardRecorded();

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyImageProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyImageProtocol))
        {
            return null;
        }
        ISupplyImageProtocol protocol = (ISupplyImageProtocol)sdk_protocol;

        switch(message.Method) {
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyScreenshotProtocol Easy Send -------------------
public interface ISupplyScreenshotProtocol extends ISupplyProtocol {
//------------------- Screenshot -------------------
    public void Receive_Screenshot_Register();
}
/**
 * Event the implementation pushes for a screenshot; path is omitted when null.
 */
public static void Send_Screenshot_OnScreenshotEvent(String path) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Screenshot_OnScreenshotEvent");
    if (path != null) {
        msg.putProperty("path", path);
    }
    CISApiDispatcher.SendMessage(msg);
}

// ------------------- ISupplyScreenshotProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyScreenshotProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyScreenshotProtocol))
        {
            return false;
        }
        ISupplyScreenshotProtocol protocol = (ISupplyScreenshotProtocol)sdk_protocol;
        switch (message.Method) {
            case "Screenshot_Register": {

                protocol.Receive_Screenshot_Register();

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyScreenshotProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyScreenshotProtocol))
        {
            return null;
        }
        ISupplyScreenshotProtocol protocol = (ISupplyScreenshotProtocol)sdk_protocol;

        switch(message.Method) {
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyLocalNotificationProtocol Easy Send -------------------
public interface ISupplyLocalNotificationProtocol extends ISupplyProtocol {
//------------------- LocalNotification -------------------
    public void Receive_LocalNotification_ScheduleNotification(int delay, String title, String text, int notificationId, String sound);
    public void Receive_LocalNotification_CleanAllNotifications();
    public void Receive_LocalNotification_RegisterNotification();
    /**
     * Call-style: Ret_LocalNotification_HasLocalNotificationPermissionRet builds the reply with a
     * permission flag.
     */
    public CISApiDispatcher.CISApiMessage Receive_LocalNotification_HasLocalNotificationPermission();
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_LocalNotification_HasLocalNotificationPermissionRet(boolean permission) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("permission", permission);
    return msg;
}
// ------------------- ISupplyLocalNotificationProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyLocalNotificationProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyLocalNotificationProtocol))
        {
            return false;
        }
        ISupplyLocalNotificationProtocol protocol = (ISupplyLocalNotificationProtocol)sdk_protocol;
        switch (message.Method) {
            // Five arguments are read by key and passed in this order: delay and notificationId as
            // ints, and title, text and sound as strings.
            case "LocalNotification_ScheduleNotification": {
                int delay = message.getPropertyInt("delay");
                String title = message.getPropertyString("title");
                String text = message.getPropertyString("text");
                int notificationId = message.getPropertyInt("notificationId");
                String sound = message.getPropertyString("sound");

                protocol.Receive_LocalNotification_ScheduleNotification(delay,title,text,notificationId,sound);

            }
            break;
            case "LocalNotification_CleanAllNotifications": {

                protocol.Receive_LocalNotification_CleanAllNotifications();

            }
            break;
            case "LocalNotification_RegisterNotification": {

                protocol.Receive_LocalNotification_RegisterNotification();

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyLocalNotificationProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyLocalNotificationProtocol))
        {
            return null;
        }
        ISupplyLocalNotificationProtocol protocol = (ISupplyLocalNotificationProtocol)sdk_protocol;

        switch(message.Method) {
            // The permission query is the only LocalNotification call; the other three methods are
            // one-way.
            case "LocalNotification_HasLocalNotificationPermission": {

                result = protocol.Receive_LocalNotification_HasLocalNotificationPermission();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyTapTapForumProtocol Easy Send -------------------
public interface ISupplyTapTapForumProtocol extends ISupplyProtocol {
//------------------- TapTapForum -------------------
    public void Receive_TapTapForum_OpenTapTapForum(int orientation);
}

// ------------------- ISupplyTapTapForumProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyTapTapForumProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyTapTapForumProtocol))
        {
            return false;
        }
        ISupplyTapTapForumProtocol protocol = (ISupplyTapTapForumProtocol)sdk_protocol;
        switch (message.Method) {
            case "TapTapForum_OpenTapTapForum": {
                // orientation is passed on as a raw int, with no enum mapping.
                int orientation = message.getPropertyInt("orientation");

                protocol.Receive_TapTapForum_OpenTapTapForum(orientation);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyTapTapForumProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyTapTapForumProtocol))
        {
            return null;
        }
        ISupplyTapTapForumProtocol protocol = (ISupplyTapTapForumProtocol)sdk_protocol;

        switch(message.Method) {
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyTapTapAntiAddictionProtocol Easy Send -------------------
public interface ISupplyTapTapAntiAddictionProtocol extends ISupplyProtocol {
//------------------- TapTapAntiAddiction -------------------
    public CISApiDispatcher.CISApiMessage Receive_TapTapAntiAddiction_GetUserType();
    public void Receive_TapTapAntiAddiction_CheckState();
    public void Receive_TapTapAntiAddiction_CheckPayLimit(int amount);
    public void Receive_TapTapAntiAddiction_PaySuccess(int amount);
}
/**
 * Result codes with sparse values from 1020 to 3500, so ordinal and value are unrelated: PAY_LIMIT
 * has ordinal 1 but value 1025. fromInteger returns null for any other number, such as 1021.
 */
public enum AntiAddictionResultCode {
    PAY_NO_LIMIT(1020),
    PAY_LIMIT(1025),
    TIME_LIMIT(1030),
    CHECK_SUCCESS(1040),
    NIGHT_STRICT(1050),
    SUBMIT_PAY_SUCCESS(3000),
    SUBMIT_PAY_FAIL(3500);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private AntiAddictionResultCode(int value){
        this.value = value;
    }


    public static AntiAddictionResultCode fromInteger(int value) {
        switch(value) {
            case 1020:
                return PAY_NO_LIMIT;
            case 1025:
                return PAY_LIMIT;
            case 1030:
                return TIME_LIMIT;
            case 1040:
                return CHECK_SUCCESS;
            case 1050:
                return NIGHT_STRICT;
            case 3000:
                return SUBMIT_PAY_SUCCESS;
            case 3500:
                return SUBMIT_PAY_FAIL;
        }
        return null;
    }
}
/**
 * resultCode is a plain int, so a caller holding an enum constant passes getValue(), for example
 * 1040 for CHECK_SUCCESS. The parameter msg takes the usual name, so the message under
 * construction is called _msg; the text is omitted when null.
 */
public static void Send_TapTapAntiAddiction_AntiAddicCallBackRet(int resultCode, String msg) {
    CISApiDispatcher.CISApiMessage _msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "TapTapAntiAddiction_AntiAddicCallBackRet");
    _msg.putProperty("resultCode", resultCode);
    if (msg != null) {
        _msg.putProperty("msg", msg);
    }
    CISApiDispatcher.SendMessage(_msg);
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_TapTapAntiAddiction_GetUserTypeRet(int userType) {
    // userType is written as a raw int with no enum mapping.
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("userType", userType);
    return msg;
}
// ------------------- ISupplyTapTapAntiAddictionProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyTapTapAntiAddictionProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyTapTapAntiAddictionProtocol))
        {
            return false;
        }
        ISupplyTapTapAntiAddictionProtocol protocol = (ISupplyTapTapAntiAddictionProtocol)sdk_protocol;
        // GetUserType is absent here because it returns a reply; it is handled in
        // DispatchCall_ISupplyTapTapAntiAddictionProtocol.
        switch (message.Method) {
            case "TapTapAntiAddiction_CheckState": {

                protocol.Receive_TapTapAntiAddiction_CheckState();

            }
            break;
            case "TapTapAntiAddiction_CheckPayLimit": {
                // The amount property is read as an int both for the pay-limit check and for the
                // pay report.
                int amount = message.getPropertyInt("amount");

                protocol.Receive_TapTapAntiAddiction_CheckPayLimit(amount);

            }
            break;
            case "TapTapAntiAddiction_PaySuccess": {
                int amount = message.getPropertyInt("amount");

                protocol.Receive_TapTapAntiAddiction_PaySuccess(amount);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyTapTapAntiAddictionProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyTapTapAntiAddictionProtocol))
        {
            return null;
        }
        ISupplyTapTapAntiAddictionProtocol protocol = (ISupplyTapTapAntiAddictionProtocol)sdk_protocol;

        switch(message.Method) {
            // The only AntiAddiction call; its reply can be built with
            // Ret_TapTapAntiAddiction_GetUserTypeRet.
            case "TapTapAntiAddiction_GetUserType": {

                result = protocol.Receive_TapTapAntiAddiction_GetUserType();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyWebViewProtocol Easy Send -------------------
public interface ISupplyWebViewProtocol extends ISupplyProtocol {
//------------------- WebView -------------------
    public CISApiDispatcher.CISApiMessage Receive_WebView_IsSupported();
    /**
     * One-way: the url string and the concurrent flag are read from properties of the same names.
     */
    public void Receive_WebView_Open(String url, boolean concurrent);
    public void Receive_WebView_Hide();
    public void Receive_WebView_Show();
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_WebView_IsSupportedRet(boolean supported) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("supported", supported);
    return msg;
}
// ------------------- ISupplyWebViewProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyWebViewProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyWebViewProtocol))
        {
            return false;
        }
        ISupplyWebViewProtocol protocol = (ISupplyWebViewProtocol)sdk_protocol;
        switch (message.Method) {
            case "WebView_Open": {
                String url = message.getPropertyString("url");
                boolean concurrent = message.getPropertyBool("concurrent");

                protocol.Receive_WebView_Open(url,concurrent);

            }
            break;
            case "WebView_Hide": {

                protocol.Receive_WebView_Hide();

            }
            break;
            case "WebView_Show": {

                protocol.Receive_WebView_Show();

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyWebViewProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyWebViewProtocol))
        {
            return null;
        }
        ISupplyWebViewProtocol protocol = (ISupplyWebViewProtocol)sdk_protocol;

        switch(message.Method) {
            // WebView_IsSupported is the only WebView call; Ret_WebView_IsSupportedRet builds its
            // supported flag.
            case "WebView_IsSupported": {

                result = protocol.Receive_WebView_IsSupported();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyGameSvcProtocol Easy Send -------------------
public interface ISupplyGameSvcProtocol extends ISupplyProtocol {
//------------------- GameSvc -------------------
    public CISApiDispatcher.CISApiMessage Receive_GameSvc_IsPlayerAuthenticated();
    public void Receive_GameSvc_LocalPlayerAuth();
    public void Receive_GameSvc_ShowAchievementsUI();
    public void Receive_GameSvc_ShowLeaderBoardUI(String leaderboardIdentifier);
    public void Receive_GameSvc_LoadAchievement();
    public void Receive_GameSvc_LoadAchievementDesc();
    public void Receive_GameSvc_ReportProgress(String achievementID, double percent);
    /**
     * Parameter order is score first, then leaderboard id, matching the read order in
     * Dispatch_ISupplyGameSvcProtocol.
     */
    public void Receive_GameSvc_ReportScore(long score, String leaderboardID);
    /**
     * Takes a whole CISGameSvcLeaderBoard, read as one object from the leaderboard property.
     */
    public void Receive_GameSvc_LoadScores(CISGameSvcLeaderBoard leaderboard);
}
/**
 * result is omitted when null, so the receiver can get an auth event with no result property.
 */
public static void Send_GameSvc_LocalPlayerAuthResult(APIResult result) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_LocalPlayerAuthResult");
    if (result != null) {
        msg.putProperty("result", result);
    }
    CISApiDispatcher.SendMessage(msg);
}
/**
 * The achievement list is put as the ArrayList itself. A null list leaves out the achievements
 * property, which is not the same message as an empty list.
 */
public static void Send_GameSvc_LoadAchievementResult(ArrayList<CISGameSvcAchievement> achievements) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_LoadAchievementResult");
    if (achievements != null) {
        msg.putProperty("achievements", achievements);
    }
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_GameSvc_LoadAchievementDescResult(ArrayList<CISGameSvcAchievementDesc> descs) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_LoadAchievementDescResult");
    if (descs != null) {
        msg.putProperty("descs", descs);
    }
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_GameSvc_ReportProgressResult(APIResult result) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_ReportProgressResult");
    if (result != null) {
        msg.putProperty("result", result);
    }
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_GameSvc_ReportScoreResult(APIResult result) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_ReportScoreResult");
    if (result != null) {
        msg.putProperty("result", result);
    }
    CISApiDispatcher.SendMessage(msg);
}
public static void Send_GameSvc_LoadScoresResult(ArrayList<CISGameSvcLeaderBoardScore> scores) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_LoadScoresResult");
    if (scores != null) {
        msg.putProperty("scores", scores);
    }
    CISApiDispatcher.SendMessage(msg);
}
/**
 * Sends the given key as the protocol property, while the message itself is still created under
 * PROTOCOL; the property is omitted when null.
 */
public static void Send_GameSvc_RegisterImpl(String protocol) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GameSvc_RegisterImpl");
    if (protocol != null) {
        msg.putProperty("protocol", protocol);
    }
    CISApiDispatcher.SendMessage(msg);
}

/**
 * Plain player record; state holds the enum constant, not its int.
 */
public static class CISGameSvcPlayer {
    public String playerId;
    public CISGameSvcPlayerState state;
    public String userName;
    public String userNameAlias;
}
/**
 * Values 0 to 4 equal the ordinals; fromInteger returns null outside them.
 */
public enum CISGameSvcPlayerState {
    Online(0),
    OnlineAndAway(1),
    OnlineAndBusy(2),
    Offline(3),
    Playing(4);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private CISGameSvcPlayerState(int value){
        this.value = value;
    }


    public static CISGameSvcPlayerState fromInteger(int value) {
        switch(value) {
            case 0:
                return Online;
            case 1:
                return OnlineAndAway;
            case 2:
                return OnlineAndBusy;
            case 3:
                return Offline;
            case 4:
                return Playing;
        }
        return null;
    }
}
/**
 * Entries of the list sent by Send_GameSvc_LoadAchievementResult. percentCompleted is a double,
 * the same type as the percent taken by Receive_GameSvc_ReportProgress.
 */
public static class CISGameSvcAchievement {
    public boolean completed;
    public String identifier;
    public long lastReportedDate;
    public double percentCompleted;
}
/**
 * Entries of the list sent by Send_GameSvc_LoadAchievementDescResult; points is an int, and the
 * rest are strings and flags.
 */
public static class CISGameSvcAchievementDesc {
    public String achievedDescription;
    public boolean hidden;
    public String identifier;
    public String image;
    public int points;
    public boolean replayable;
    public String title;
    public String unachievedDescription;
}
/**
 * Entries of the list sent by Send_GameSvc_LoadScoresResult; value is a long, like the score
 * passed to Receive_GameSvc_ReportScore.
 */
public static class CISGameSvcLeaderBoardScore {
    public long date;
    public String leaderboardID;
    public String playerId;
    public int rank;
    public long value;
}
/**
 * Read whole from the leaderboard property in the GameSvc_LoadScores branch and passed to
 * Receive_GameSvc_LoadScores; both scope fields hold enum constants.
 */
public static class CISGameSvcLeaderBoard {
    public String leaderboardID;
    public CISGameSvcTimeScope timeScope;
    public CISGameSvcUserScope userScope;
}
/**
 * Values 0 to 2 equal the ordinals; fromInteger returns null otherwise.
 */
public enum CISGameSvcTimeScope {
    Today(0),
    Week(1),
    AllTime(2);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private CISGameSvcTimeScope(int value){
        this.value = value;
    }


    public static CISGameSvcTimeScope fromInteger(int value) {
        switch(value) {
            case 0:
                return Today;
            case 1:
                return Week;
            case 2:
                return AllTime;
        }
        return null;
    }
}
/**
 * Values 0 and 1 equal the ordinals; any other number maps to null.
 */
public enum CISGameSvcUserScope {
    Global(0),
    FriendsOnly(1);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private CISGameSvcUserScope(int value){
        this.value = value;
    }


    public static CISGameSvcUserScope fromInteger(int value) {
        switch(value) {
            case 0:
                return Global;
            case 1:
                return FriendsOnly;
        }
        return null;
    }
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_GameSvc_IsPlayerAuthenticatedRet(boolean result) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("result", result);
    return msg;
}
// ------------------- ISupplyGameSvcProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyGameSvcProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyGameSvcProtocol))
        {
            return false;
        }
        ISupplyGameSvcProtocol protocol = (ISupplyGameSvcProtocol)sdk_protocol;
        // IsPlayerAuthenticated is the only GameSvc call and goes through the call path; the eight
        // methods here are one-way.
        switch (message.Method) {
            case "GameSvc_LocalPlayerAuth": {

                protocol.Receive_GameSvc_LocalPlayerAuth();

            }
            break;
            case "GameSvc_ShowAchievementsUI": {

                protocol.Receive_GameSvc_ShowAchievementsUI();

            }
            break;
            case "GameSvc_ShowLeaderBoardUI": {
                String leaderboardIdentifier = message.getPropertyString("leaderboardIdentifier");

                protocol.Receive_GameSvc_ShowLeaderBoardUI(leaderboardIdentifier);

            }
            break;
            case "GameSvc_LoadAchievement": {

                protocol.Receive_GameSvc_LoadAchievement();

            }
            break;
            case "GameSvc_LoadAchievementDesc": {

                protocol.Receive_GameSvc_LoadAchievementDesc();

            }
            break;
            case "GameSvc_ReportProgress": {
                // Message keys differ from the interface parameter names: achievementId and
                // progress are read here and passed as achievementID and percent.
                String achievementId = message.getPropertyString("achievementId");
                double progress = message.getPropertyDouble("progress");

                protocol.Receive_GameSvc_ReportProgress(achievementId,progress);

            }
            break;
            case "GameSvc_ReportScore": {
                // score is read as a long and leaderboardId as a string, then passed in that
                // order.
                long score = message.getPropertyLong("score");
                String leaderboardId = message.getPropertyString("leaderboardId");

                protocol.Receive_GameSvc_ReportScore(score,leaderboardId);

            }
            break;
            case "GameSvc_LoadScores": {
                // The leaderboard property is read as one CISGameSvcLeaderBoard object through
                // getProperty with the class.
                CISGameSvcLeaderBoard leaderboard = message.getProperty("leaderboard", CISGameSvcLeaderBoard.class);

                protocol.Receive_GameSvc_LoadScores(leaderboard);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyGameSvcProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyGameSvcProtocol))
        {
            return null;
        }
        ISupplyGameSvcProtocol protocol = (ISupplyGameSvcProtocol)sdk_protocol;

        switch(message.Method) {
            case "GameSvc_IsPlayerAuthenticated": {

                result = protocol.Receive_GameSvc_IsPlayerAuthenticated();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISDKConfigProtocol Easy Send -------------------
public interface ISDKConfigProtocol extends ISupplyProtocol {
//------------------- SDKConfig -------------------
    public CISApiDispatcher.CISApiMessage Receive_GetSDKConfig(String key);
    /**
     * One-way: a whole string-to-string map arrives in one message.
     */
    public void Receive_SetSDKConfig(HashMap<String, String> config);
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_GetSDKConfigRet(String value) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    if (value != null) {
        msg.putProperty("value", value);
    }
    return msg;
}
// ------------------- ISDKConfigProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISDKConfigProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISDKConfigProtocol))
        {
            return false;
        }
        ISDKConfigProtocol protocol = (ISDKConfigProtocol)sdk_protocol;
        // SetSDKConfig is the only one-way config method; GetSDKConfig goes through the call path.
        // This helper runs first in Dispatch_Message.
        switch (message.Method) {
            case "SetSDKConfig": {
                // An anonymous TypeToken subclass keeps the HashMap<String, String> type
                // arguments, which HashMap.class would lose to erasure, so the map is read with
                // string keys and values.
                HashMap<String,String> config = message.getProperty("config", new TypeToken<HashMap<String, String>>(){}.getType());

                protocol.Receive_SetSDKConfig(config);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISDKConfigProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISDKConfigProtocol))
        {
            return null;
        }
        ISDKConfigProtocol protocol = (ISDKConfigProtocol)sdk_protocol;

        switch(message.Method) {
            case "GetSDKConfig": {

                // The key property is read inline and handed straight to the implementation; this
                // helper is first in the call chain.
                result = protocol.Receive_GetSDKConfig(message.getPropertyString("key"));

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyKeyboardProtocol Easy Send -------------------
public interface ISupplyKeyboardProtocol extends ISupplyProtocol {
//------------------- Keyboard -------------------
    public void Receive_Keyboard_Register(boolean listenWillShowBridge);
}
/**
 * Values 0 to 2 equal the ordinals; fromInteger returns null for other numbers.
 */
public enum CISKeyboardListenState {
    Unknow(0),
    Show(1),
    Hide(2);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private CISKeyboardListenState(int value){
        this.value = value;
    }


    public static CISKeyboardListenState fromInteger(int value) {
        switch(value) {
            case 0:
                return Unknow;
            case 1:
                return Show;
            case 2:
                return Hide;
        }
        return null;
    }
}
/**
 * The state is wrapped in APIResult and put without a null check.
 */
public static void Send_Keyboard_OnKeyboardEvent(APIResult<CISKeyboardListenState> state) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "Keyboard_OnKeyboardEvent");
    msg.putProperty("state", state);
    CISApiDispatcher.SendMessage(msg);
}

// ------------------- ISupplyKeyboardProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyKeyboardProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyKeyboardProtocol))
        {
            return false;
        }
        ISupplyKeyboardProtocol protocol = (ISupplyKeyboardProtocol)sdk_protocol;
        switch (message.Method) {
            case "Keyboard_Register": {
                // The message key is bListen, not the parameter name listenWillShowBridge.
                boolean listenWillShowBridge = message.getPropertyBool("bListen");

                protocol.Receive_Keyboard_Register(listenWillShowBridge);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyKeyboardProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyKeyboardProtocol))
        {
            return null;
        }
        ISupplyKeyboardProtocol protocol = (ISupplyKeyboardProtocol)sdk_protocol;

        switch(message.Method) {
            default:
            break;
        }
        return result;
    }
// ------------------- ISupplyMSAAndroidIdsProtocol Easy Send -------------------
public interface ISupplyMSAAndroidIdsProtocol extends ISupplyProtocol {
//------------------- MSAAndroidIds -------------------
    public CISApiDispatcher.CISApiMessage Receive_GetOAID();
    public CISApiDispatcher.CISApiMessage Receive_GetAAID();
    public CISApiDispatcher.CISApiMessage Receive_GetVAID();
}
//------------------- Easy Send Get Protocol Class -------------------
public static CISApiDispatcher.CISApiMessage Ret_GetOAIDRet(APIResult<String> oaid) {
    // Each id reply stores its APIResult under an upper-case key (OAID here, AAID and VAID below),
    // without a null check.
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("OAID", oaid);
    return msg;
}
public static CISApiDispatcher.CISApiMessage Ret_GetAAIDRet(APIResult<String> aaid) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("AAID", aaid);
    return msg;
}
public static CISApiDispatcher.CISApiMessage Ret_GetVAIDRet(APIResult<String> vaid) {
    CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
    msg.putProperty("VAID", vaid);
    return msg;
}
// ------------------- ISupplyMSAAndroidIdsProtocol Dispatch Method -------------------
    private static boolean Dispatch_ISupplyMSAAndroidIdsProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof ISupplyMSAAndroidIdsProtocol))
        {
            return false;
        }
        ISupplyMSAAndroidIdsProtocol protocol = (ISupplyMSAAndroidIdsProtocol)sdk_protocol;
        switch (message.Method) {
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_ISupplyMSAAndroidIdsProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof ISupplyMSAAndroidIdsProtocol))
        {
            return null;
        }
        ISupplyMSAAndroidIdsProtocol protocol = (ISupplyMSAAndroidIdsProtocol)sdk_protocol;

        // All three MSA ids are call-style. Each Receive_ reply is returned as is, and a null from
        // the implementation lets the chain continue to DispatchCall_IAppPreferenceProtocol.
        switch(message.Method) {
            case "GetOAID": {

                result = protocol.Receive_GetOAID();

            }
            break;
            case "GetAAID": {

                result = protocol.Receive_GetAAID();

            }
            break;
            case "GetVAID": {

                result = protocol.Receive_GetVAID();

            }
            break;
            default:
            break;
        }
        return result;
    }
// ------------------- IAppPreferenceProtocol Easy Send -------------------
public interface IAppPreferenceProtocol extends ISupplyProtocol {
//------------------- AppPreference -------------------
    public void Receive_AppPreference_OpenPage(AppPreferenceType type);
}
/**
 * Settings page kinds with values 0 to 4 equal to the ordinals.
 */
public enum AppPreferenceType {
    Android_Notification(0),
    Android_Network(1),
    Android_Permission(2),
    Android_InstallUnKonwApp(3),
    Android_FloatingWindow(4);

    private final int value;
    public int getValue(){
        return this.value;
    }

    private AppPreferenceType(int value){
        this.value = value;
    }


    public static AppPreferenceType fromInteger(int value) {
        switch(value) {
            case 0:
                return Android_Notification;
            case 1:
                return Android_Network;
            case 2:
                return Android_Permission;
            case 3:
                return Android_InstallUnKonwApp;
            case 4:
                return Android_FloatingWindow;
        }
        return null;
    }
}

// ------------------- IAppPreferenceProtocol Dispatch Method -------------------
    private static boolean Dispatch_IAppPreferenceProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        boolean isHandled = false;
        if (!(sdk_protocol instanceof IAppPreferenceProtocol))
        {
            return false;
        }
        IAppPreferenceProtocol protocol = (IAppPreferenceProtocol)sdk_protocol;
        switch (message.Method) {
            case "AppPreference_OpenPage": {
                // The int type is mapped through fromInteger: 2 selects Android_Permission, while
                // 5 gives null, and that null is passed to Receive_AppPreference_OpenPage.
                AppPreferenceType type = AppPreferenceType.fromInteger(message.getPropertyInt("type"));

                protocol.Receive_AppPreference_OpenPage(type);

            }
            break;
            default:
            break;

        }
        return isHandled;

    }

    private static CISApiDispatcher.CISApiMessage DispatchCall_IAppPreferenceProtocol(ISupplyProtocol sdk_protocol, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage result = null;
        if (!(sdk_protocol instanceof IAppPreferenceProtocol))
        {
            return null;
        }
        IAppPreferenceProtocol protocol = (IAppPreferenceProtocol)sdk_protocol;

        switch(message.Method) {
            default:
            break;
        }
        return result;
    }

}
