/*
 * Routes login messages from CISApiDispatcher to handlers registered by protocol name, and builds
 * the messages sent back. RegisterProtocol stores a handler in a static map and registers one
 * shared receiver under the Login category. processMessage and processMessageCall then look up the
 * handler by msg.Protocol and call the matching Receive_ method. Send_ methods push results out
 * under PROTOCOL, while Ret_ methods build "ret" replies that handlers return from call-style
 * requests. A name must be registered before its messages arrive; otherwise the lookup yields null
 * and the resulting exception is caught and logged.
 */
package com.gallaria.cisframework.protocol;

import android.util.Log;

import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

public final class LoginProtocol implements CISApiDispatcher.CISApiProtocol {

    /**
     * Protocol name stamped on every message built by the Send_ and Ret_ methods below.
     */
    public static String PROTOCOL = "com.gallaria.login";

    /**
     * Creates the shared instance on first use, so every registered name points at this one
     * receiver, which tells callers apart only by msg.Protocol.
     */
    private static LoginProtocol GetInstance() {
        if (instance == null) {
            instance = new LoginProtocol();
        }
        return instance;
    }

    public void Log(String message) {
        Log.d("CISLogin", message);
    }

    private static LoginProtocol instance;

    /**
     * Login result payload, wrapped in APIResult by Send_LoginRequestResult and
     * Ret_GetLoginUserDataRet.
     */
    public static class CISLoginUserData {
        public String username;
        public String userid;
        public String token;
        public String email;
        public HashMap extra;
    }

    /**
     * Maps protocol name to handler; registering the same name again replaces the earlier handler,
     * because HashMap.put overwrites.
     */
    private static HashMap<String, ILoginProtocol> SDKProtocolDict = new HashMap<>();

    public static void RegisterProtocol(String pName, ILoginProtocol pHandler) {
        SDKProtocolDict.put(pName, pHandler);
        CISApplication.Log("CIS", "Login regist:" + pHandler);
        CISApiDispatcher.RegistReceiver(pName, LoginProtocol.GetInstance(), new Defines.ProtocolCategory[]{Defines.ProtocolCategory.Login});
    }

    /**
     * Void methods are driven by processMessage; methods returning a message answer
     * processMessageCall, usually by returning a Ret_ message.
     */
    public interface ILoginProtocol {
        void Receive_SDKInit(HashMap extra);
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_LoginRequest(HashMap extra);
        void Receive_Logout();
        void Receive_ClearSession();
        CISApiDispatcher.CISApiMessage Receive_GetLoginUserData();
    }

    /**
     * Hook run after every processMessage, including for types the switch does not know; here it
     * does nothing.
     */
    public boolean Dispatch_Message(String type, CISApiDispatcher.CISApiMessage msg) {
        return false;
    }

    /**
     * Fallback for call types the switch does not match; here it yields null.
     */
    public CISApiDispatcher.CISApiMessage Dispatch_MessageCall(String type, CISApiDispatcher.CISApiMessage msg) {
        return null;
    }

    @Override
    public void processMessage(String type, CISApiDispatcher.CISApiMessage msg) {
        // Each case reads its own payload key: "data" for SDKInit and "extra" for LoginRequest.
        // Any exception, including a missing handler, is logged under the msg.Protocol tag instead
        // of reaching the dispatcher.
        try {
            switch (type) {
                case "SDKInit":
                    HashMap extra = msg.getProperty("data", HashMap.class);
                    SDKProtocolDict.get(msg.Protocol).Receive_SDKInit(extra);
                    break;
                case "LoginRequest":
                    HashMap loginExtra = msg.getProperty("extra", HashMap.class);
                    SDKProtocolDict.get(msg.Protocol).Receive_LoginRequest(loginExtra);
                    break;
                case "Logout":
                    SDKProtocolDict.get(msg.Protocol).Receive_Logout();
                    break;
                case "ClearSession":
                    SDKProtocolDict.get(msg.Protocol).Receive_ClearSession();
                    break;
            }

            // Reached after the known cases too, because each case breaks out of the switch rather
            // than returning.
            Dispatch_Message(type, msg);
        } catch (Exception e) {
            Log.e(msg.Protocol,"ProcessMsg - " + type + "\n " + e);
            e.printStackTrace();
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String type, CISApiDispatcher.CISApiMessage msg) {
        try {
            switch (type) {
                case "GetSDKId":
                    // The category arrives as an int and is mapped back to the enum before the
                    // handler sees it.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category"));
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSDKId(category);
                case "GetLoginUserData":
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetLoginUserData();
            }

            return Dispatch_MessageCall(type, msg);
        } catch (Exception e) {
            Log.e(msg.Protocol,"ProcessMsg - " + type + "\n " + e);
            e.printStackTrace();
        }
        // Reached only when the try block threw, so a failed call returns null to the dispatcher.
        return null;
    }

    // SEND MSG

    public static void Send_SDKInitResult(String sdkId, boolean success, HashMap extra) {
        // sdkId and extra are left out when null, so the receiver sees a missing key rather than a
        // null value; success is always set.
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

    public static void Send_LoginRequestResult(APIResult<CISLoginUserData> result) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "LoginRequestResult");
        // Unlike the optional fields in Send_SDKInitResult, "data" is put even when result is
        // null.
        msg.putProperty("data", result);
        CISApiDispatcher.SendMessage(msg);
    }

    // RET MSG

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        // Reply type "ret" under PROTOCOL; "id" is omitted when null.
        CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if (id != null) {
            ret.putProperty("id", id);
        }
        return ret;
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetLoginUserDataRet(APIResult<CISLoginUserData> userData) {
        CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        // "data" is set unconditionally, mirroring Send_LoginRequestResult.
        ret.putProperty("data", userData);
        return ret;
    }
}
