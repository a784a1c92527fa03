/*
 * Routes SMS verification messages from CISApiDispatcher to handlers registered by protocol name,
 * and builds the results sent back. The flow matches LoginProtocol: RegisterProtocol stores the
 * handler and registers one shared receiver under the SMS category. processMessage and
 * processMessageCall then look up the handler by msg.Protocol, decode message properties into
 * typed arguments and call the Receive_ method. The enums carry fixed integer codes, and their
 * fromInteger methods turn those codes back into constants, returning null for unknown values.
 * Send_ methods push results under PROTOCOL, while Ret_ methods build "ret" replies for call-style
 * requests.
 */
package com.gallaria.cisframework.protocol;

import android.util.Log;

import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;

import java.util.ArrayList;
import java.util.HashMap;

public final class SMSProtocol implements CISApiDispatcher.CISApiProtocol {

    /**
     * Protocol name used by every message created by the Send_ and Ret_ methods here.
     */
    public static String PROTOCOL = "com.gallaria.sms";

    /**
     * Creates the shared receiver on first use; all registered names share it and are told apart
     * by msg.Protocol.
     */
    private static SMSProtocol GetInstance() {
        if (instance == null) {
            instance = new SMSProtocol();
        }
        return instance;
    }

    public void Log(String message) {
        Log.d("CISSMS", message);
    }

    private static SMSProtocol instance;

    /**
     * Identifies SMS providers by the integers 0 to 2.
     */
    public static enum SMSSDKEnum {

        DummySMSSDKInfo(0),
        MobSMSSDKInfo(1),
        LeanSMSSDKInfo(2),

        ;

        private final int value;

        public int getValue() {
            return value;
        }

        private SMSSDKEnum(int value) {
            this.value = value;
        }

        /**
         * Inverse of getValue: for example, 1 gives MobSMSSDKInfo, while 3 or -1 gives null.
         */
        public static SMSSDKEnum fromInteger(int value) {
            switch (value) {
                case 0:
                    return DummySMSSDKInfo;
                case 1:
                    return MobSMSSDKInfo;
                case 2:
                    return LeanSMSSDKInfo;
            }
            return null;
        }
    }

    /**
     * Verification methods, coded 0 to 2; RequestVerification decodes its "type" property with
     * fromInteger.
     */
    public static enum CISSMSVerifyType {
        SMS(0),
        PhoneNumber(1),
        Combined(2),
        ;

        private final int value;

        public int getValue() {
            return value;
        }

        private CISSMSVerifyType(int value) {
            this.value = value;
        }

        /**
         * 2 gives Combined; any value outside 0 to 2 gives null.
         */
        public static CISSMSVerifyType fromInteger(int value) {
            switch (value) {
                case 0:
                    return SMS;
                case 1:
                    return PhoneNumber;
                case 2:
                    return Combined;
            }
            return null;
        }
    }

    /**
     * One entry of the list sent by Send_RefreshSMSCountryCodeResult.
     */
    public static class CISSMSCountryCode {
        public String zone;
        public String rule;
    }

    /**
     * 0 means success, and errors take the contiguous codes 8300 to 8306; the code is carried in
     * CISSMSVerificationResult.errcode.
     */
    public static enum CISSMSRetCode {
        SUCCESS(0),
        ER_SMS_SEND_FAIL(8300),
        ER_SMS_SEND_LIMIT(8301),
        ER_SMS_FREQUENCY_LIMIT(8302),
        ER_SMS_INVALID_PHONE_NUMBER(8303),
        ER_SMS_INVALID_PARAMS(8304),
        ER_CODE_INVALID(8305),
        ER_SMS_CANCEL(8306),
        ;

        private final int value;

        public int getValue() {
            return value;
        }

        private CISSMSRetCode(int value) {
            this.value = value;
        }

        /**
         * For example, 8303 gives ER_SMS_INVALID_PHONE_NUMBER, while 8307 or 1 gives null.
         */
        public static CISSMSRetCode fromInteger(int value) {
            switch (value) {
                case 0:
                    return SUCCESS;
                case 8300:
                    return ER_SMS_SEND_FAIL;
                case 8301:
                    return ER_SMS_SEND_LIMIT;
                case 8302:
                    return ER_SMS_FREQUENCY_LIMIT;
                case 8303:
                    return ER_SMS_INVALID_PHONE_NUMBER;
                case 8304:
                    return ER_SMS_INVALID_PARAMS;
                case 8305:
                    return ER_CODE_INVALID;
                case 8306:
                    return ER_SMS_CANCEL;
            }
            return null;
        }
    }

    /**
     * Outcome of a verification request, sent wrapped in APIResult by
     * Send_RequestVerificationResult.
     */
    public static class CISSMSVerificationResult {
        public CISSMSRetCode errcode;
        public CISSMSVerifyType usedType;
        public String phone;
        public String zone;
        public String provider;
        public String token;
    }

    /**
     * Pre-verification details, sent wrapped in APIResult by Send_PNVPreVerificationResult.
     */
    public static class CISSMS_PreVerificationResult {
        public String securityPhone;
        public String service_operator;
        public String slogan;

        public String privacyUrl;
        public String privacyName;
    }

    /**
     * Maps protocol name to handler; re-registering a name overwrites the previous handler.
     */
    private static HashMap<String, ISMSProtocol> SDKProtocolDict = new HashMap<>();

    /**
     * The name is registered with the dispatcher under the SMS category only.
     */
    public static void RegisterProtocol(String pName, ISMSProtocol pHandler) {
        SDKProtocolDict.put(pName, pHandler);
        CISApplication.Log("CIS", "SMS regist:" + pHandler);
        CISApiDispatcher.RegistReceiver(pName, SMSProtocol.GetInstance(), new Defines.ProtocolCategory[]{Defines.ProtocolCategory.SMS});
    }

    /**
     * Unlike the login handler, Receive_SDKInit here also receives the decoded category.
     */
    public interface ISMSProtocol {
        void Receive_SDKInit(HashMap extra, Defines.ProtocolCategory category);
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_RefreshSMSCountryCode();
        void Receive_RequestVerification(CISSMSVerifyType type, String zone, String phone, String tempId, HashMap extra);
        void Receive_RequestPNVPreverification();
        CISApiDispatcher.CISApiMessage Receive_GetSupportedVerifyType();
    }

    /**
     * Hook run after every processMessage, known type or not; here it does nothing.
     */
    public boolean Dispatch_Message(String type, CISApiDispatcher.CISApiMessage msg) {
        return false;
    }

    /**
     * Fallback for unmatched call types; here it returns null.
     */
    public CISApiDispatcher.CISApiMessage Dispatch_MessageCall(String type, CISApiDispatcher.CISApiMessage msg) {
        return null;
    }

    @Override
    public void processMessage(String type, CISApiDispatcher.CISApiMessage msg) {
        // The init type here is "SDKInit_SMS", so a plain "SDKInit" message skips the switch and
        // only reaches Dispatch_Message. Exceptions, such as a missing handler, are logged under
        // msg.Protocol.
        try {
            switch (type) {
                case "SDKInit_SMS":
                    HashMap extra = msg.getProperty("data", HashMap.class);
                    // The category is sent as an int and converted before being passed along with
                    // the "data" map.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category"));
                    SDKProtocolDict.get(msg.Protocol).Receive_SDKInit(extra, category);
                    break;
                case "RefreshSMSCountryCode":
                    SDKProtocolDict.get(msg.Protocol).Receive_RefreshSMSCountryCode();
                    break;
                case "RequestVerification":
                    // An out-of-range value reaches the handler as null.
                    CISSMSVerifyType verifyType = CISSMSVerifyType.fromInteger(msg.getPropertyInt("type"));
                    // The "template" property becomes the tempId argument; the zone and phone
                    // strings are passed through as read.
                    String zone = msg.getPropertyString("zone");
                    String phone = msg.getPropertyString("phone");
                    String tempId = msg.getPropertyString("template");
                    HashMap verificationExtra = msg.getProperty("extra", HashMap.class);
                    SDKProtocolDict.get(msg.Protocol).Receive_RequestVerification(verifyType, zone, phone, tempId, verificationExtra);
                    break;
                case "RequestPNVPreverification":
                    SDKProtocolDict.get(msg.Protocol).Receive_RequestPNVPreverification();
                    break;
            }

            // Runs for every type, because the cases break out of the switch instead of returning.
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
                    // The int category is decoded before the handler builds its reply, typically
                    // with Ret_GetSDKIdRet.
                    Defines.ProtocolCategory category = Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category"));
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSDKId(category);
                case "GetSupportedVerifyType":
                    return SDKProtocolDict.get(msg.Protocol).Receive_GetSupportedVerifyType();
            }

            // Types other than the two above fall through here.
            return Dispatch_MessageCall(type, msg);
        } catch (Exception e) {
            Log.e(msg.Protocol,"ProcessMsg - " + type + "\n " + e);
            e.printStackTrace();
        }
        // Only reached after an exception, so the caller receives null.
        return null;
    }

    // SEND MSG

    public static void Send_SDKInitResult(String sdkId, boolean success, HashMap extra) {
        // The optional sdkId and extra are omitted when null; success is always present.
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

    public static void Send_RefreshSMSCountryCodeResult(ArrayList<CISSMSCountryCode> codes) {
        // A null list leaves "codes" out entirely, while an empty list is still sent as an empty
        // value.
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "RefreshSMSCountryCodeResult");
        if (codes != null) {
            msg.putProperty("codes", codes);
        }

        CISApiDispatcher.SendMessage(msg);
    }

    public static void Send_RequestVerificationResult(APIResult<CISSMSVerificationResult> result) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "RequestVerificationResult");
        // The result goes under "result" even when null, whereas the login protocol uses the key
        // "data".
        msg.putProperty("result", result);

        CISApiDispatcher.SendMessage(msg);
    }

    public static void Send_PNVPreVerificationResult(APIResult<CISSMS_PreVerificationResult> result) {
        // Same shape as the verification result: one "result" property, set unconditionally.
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "PNVPreVerificationResult");
        msg.putProperty("result", result);

        CISApiDispatcher.SendMessage(msg);
    }

    // RET MSG

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        // A null id leaves the "ret" message with no "id" key.
        CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if (id != null) {
            ret.putProperty("id", id);
        }
        return ret;
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetSupportedVerifyTypeRet(ArrayList<CISSMSVerifyType> types) {
        // The supported types go under "result" and are omitted when the list is null.
        CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if (types != null) {
            ret.putProperty("result", types);
        }
        return ret;
    }
}
