/*
 * Routes incoming messages for the com.gallaria.native.android protocol to abstract handlers, and
 * builds the outgoing messages a subclass sends back. As a CISApiDispatcher.CISApiProtocol it
 * takes one-way events in processMessage, which runs a Receive_ handler and then Dispatch_Message.
 * It takes queries in processMessageCall, where a Receive_ handler returns the reply message and
 * Dispatch_MessageCall handles any method name not listed. Send_ methods push events to the other
 * side through CISApiDispatcher.SendMessage, while Ret_ methods only build replies named ret for a
 * query to return. Every message created here carries the shared PROTOCOL string, and handler
 * failures are logged rather than thrown.
 */
package com.gallaria.cisframework;

import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher.CISApiMessage;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

abstract class CISNativeAndroidProtocol implements CISApiDispatcher.CISApiProtocol {
    /**
     * Protocol id put on every message this class creates; it is a mutable static, so reassigning
     * it changes the id of all later Send_ and Ret_ messages.
     */
    public static String PROTOCOL = "com.gallaria.native.android";

    /**
     * Writes a debug line under the fixed tag CISNativeAndroid, unlike the error logging in the
     * dispatch methods, which tags with the incoming message's Protocol.
     */
    public void Log(String str) {
        Log.d("CISNativeAndroid", str);
    }

    @Override
    public void processMessage(String method, CISApiMessage msg) {
        try {
            switch (method) {
                case "SharedPrefSet":
                    Receive_SharedPrefSet(msg.getPropertyString("key"), msg.getPropertyString("value"));
                    break;
                case "OpenURL":
                    // The anonymous TypeToken subclass captures the generic type HashMap<String,
                    // String>, which a plain Class literal cannot express, so getProperty can
                    // decode options with its key and value types.
                    Receive_OpenURL(msg.getPropertyString("url"), msg.getProperty("options", new TypeToken<HashMap<String, String>>(){}.getType()), msg.getPropertyBool("newTask"));
                    break;
                case "RequestPermission":
                    Receive_RequestPermission(msg.getProperty("permissions", String[].class), msg.getPropertyInt("code"));
                    break;
                case "RequestPermissionRational":
                    // The eight properties map positionally onto the parameters of
                    // Receive_RequestPermissionRational, so this order must match that signature:
                    // title, two message texts, two confirm button texts, the cancel text and the
                    // code.
                    Receive_RequestPermissionRational(msg.getPropertyString("permission"), msg.getPropertyString("title"), msg.getPropertyString("message1"), msg.getPropertyString("message2"), msg.getPropertyString("confirmBtnTxt1"), msg.getPropertyString("confirmBtnTxt2"), msg.getPropertyString("cancelBtnTxt"), msg.getPropertyInt("code"));
                    break;

                case "ShowToast":
                    Receive_ShowToast(msg.getPropertyString("title"), msg.getPropertyString("message"));
                    break;
                case "ShowAndroidToast":
                    Receive_ShowAndroidToast(msg.getPropertyString("message"), msg.getPropertyBool("isShort"));
                    break;
                case "GetPackageSignature":
                    Receive_GetPackageSignature();
                    break;
                case "StartToCrash":
                    Receive_StartToCrash();
                    break;
                case "OpenAppPreference":
                    Receive_OpenAppPreference();
                    break;
                // Unknown method names fall through without error and still reach Dispatch_Message
                // below.
                default:
                    break;
            }
            // Runs for every method, known or not, so an override of Dispatch_Message also sees
            // events already handled above; it is skipped only when a property read or handler
            // above throws. Its boolean result is not used.
            Dispatch_Message(method, msg);
        } catch (Exception ex) {
            // Any exception from reading properties or from a handler is logged with the message's
            // Protocol as tag and printed, then swallowed, so it does not propagate to the caller
            // of processMessage.
            Log.e(msg.Protocol, "ProcessMsg - " + method + "\n " + ex);
            ex.printStackTrace();
        }
    }

    @Override
    public CISApiMessage processMessageCall(String method, CISApiMessage msg) {
        // Stays null when the query throws before assigning it, so a failed call and an unknown
        // method with the default Dispatch_MessageCall both return null.
        CISApiMessage ret = null;
        try {
            switch (method) {
                case "SharedPrefGet":
                    ret = Receive_SharedPrefGet(msg.getPropertyString("key"));
                    break;

                case "TestTransferClass":
                    // info is decoded from the message into a Defines.CISNativeDeviceInfo object
                    // before the handler sees it.
                    ret = Receive_TestTransferClass(msg.getProperty("info", Defines.CISNativeDeviceInfo.class));
                    break;
                case "NativeIsSupport":
                    ret = Receive_NativeIsSupport();
                    break;
                case "GetAppTargetSDKVersion":
                    ret = Receive_GetAppTargetSDKVersion();
                    break;
                case "GetIsDeviceRooted":
                    ret = Receive_GetIsDeviceRooted();
                    break;
                case "GetOSVersionRelease":
                    ret = Receive_GetOSVersionRelease();
                    break;
                case "GetOSVersionSDK":
                    ret = Receive_GetOSVersionSDK();
                    break;
                case "GetVersionCode":
                    ret = Receive_GetVersionCode();
                    break;
                case "GetExternalStorageDirectory":
                    ret = Receive_GetExternalStorageDirectory();
                    break;
                case "GetPrimaryStorageVolumePath":
                    ret = Receive_GetPrimaryStorageVolumePath();
                    break;
                case "CanOpenURL":
                    ret = Receive_CanOpenURL(msg.getPropertyString("url"));
                    break;
                case "CheckPermission":
                    ret = Receive_CheckPermission(msg.getPropertyString("permission"));
                    break;
                case "GetURLQueryRecords":
                    ret = Receive_GetURLQueryRecords();
                    break;
                case "GetRotationLockStatus":
                    ret = Receive_GetRotationLockStatus();
                    break;
                case "GetIsVPNConnected":
                    ret = Receive_GetIsVPNConnected();
                    break;
                case "GetIsPackageInstalled":
                    ret = Receive_GetIsPackageInstalled(msg.getPropertyString("bundleId"));
                    break;
                case "GetMemoryInfo":
                    ret = Receive_GetMemoryInfo();
                    break;
                case "GetLocaleInfo":
                    ret = Receive_GetLocaleInfo();
                    break;
                case "GetPasteBoardString":
                    ret = Receive_GetPasteBoardString();
                    break;
                case "SetPasteBoardString":
                    ret = Receive_SetPasteBoardString(msg.getPropertyString("content"));
                    break;
                case "GetDevToolStatus":
                    ret = Receive_GetDevToolStatus();
                    break;
                case "GetBuildUUID":
                    ret = Receive_GetBuildUUID();
                    break;
                case "GetAllowBackgroundIntent":
                    ret = Receive_GetAllowBackgroundIntent();
                    break;
                case "IsSimulator":
                    ret = Receive_IsSimulator();
                    break;
                case "GetSDKDebugValue":
                    ret = Receive_GetSDKDebugValue();
                    break;
                case "GetNetworkStatus":
                    ret = Receive_GetNetworkStatus();
                    break;
                case "GetIMEI":
                    ret = Receive_GetIMEI();
                    break;
                default:
                    // Only unlisted names reach Dispatch_MessageCall; unlike processMessage, known
                    // methods are not forwarded, so a subclass can add queries here but does not
                    // see the ones listed above.
                    ret = Dispatch_MessageCall(method, msg);
                    break;
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed as in processMessage, and the caller then receives
            // null.
            Log.e(msg.Protocol, "ProcessMsg - " + method + "\n " + ex);
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the outcome of a permission request as an OnRequestPermission event; code is always
     * attached, while permission and result are attached only when non-null, so a receiver must
     * treat either key as possibly absent.
     */
    public void Send_OnRequestPermission(int code, String[] permission, int[] result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "OnRequestPermission");
        msg.putProperty("code", code);
        if (permission != null) {
            msg.putProperty("permission", permission);
        }
        if (result != null) {
            msg.putProperty("result", result);
        }
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * Like Send_OnRequestPermission but for one permission and one int result; code and result are
     * always sent, permission only when non-null.
     */
    public void Send_OnRequestPermissionRational(int code, String permission, int result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "OnRequestPermissionRational");
        msg.putProperty("code", code);
        if (permission != null) {
            msg.putProperty("permission", permission);
        }
        msg.putProperty("result", result);
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * With a null url the OnURLQuery event is still sent, just without the url key.
     */
    public void Send_OnURLQuery(String url) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "OnURLQuery");
        if (url != null) {
            msg.putProperty("url", url);
        }
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * Pushes the result as a standalone event, unlike Ret_CanOpenURLRet, which only builds a reply
     * for a query to return.
     */
    public void Send_CanOpenURLRet(boolean result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "CanOpenURLRet");
        msg.putProperty("result", result);
        CISApiDispatcher.SendMessage(msg);
    }
    public void Send_GetOSVersionSDKRet(int version) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "GetOSVersionSDKRet");
        msg.putProperty("version", version);
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * Only action is guarded against null; status is passed to putProperty as given.
     */
    public void Send_UnitTestEmitAction(String action, APIResult<Defines.CISNativeUnitTestStatus> status) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "UnitTestEmitAction");
        if (action != null) {
            msg.putProperty("action", action);
        }
        msg.putProperty("status", status);
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * json is forwarded as an already serialized string and is not encoded again here.
     */
    public void Send_ActivityOnConfigurationChange(String json) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ActivityOnConfigurationChange");
        if (json != null) {
            msg.putProperty("json", json);
        }
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * Sends status.getValue() rather than the enum itself, and status must not be null because
     * getValue() is called on it. CISNetworkManager calls this only for statuses other than
     * Unknown.
     */
    public void Send_NetworkStatusChange(Defines.CISNetworkStatus status) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "NetworkStatusChange");
        msg.putProperty("status", status.getValue());
        CISApiDispatcher.SendMessage(msg);
    }
    public void Send_SystemTimeChange(boolean type) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "SystemTimeChange");
        msg.putProperty("type", type);
        CISApiDispatcher.SendMessage(msg);
    }
    /**
     * Every Ret_ builder uses the method name ret and only builds the message; nothing is sent,
     * and the reply reaches the caller only when a Receive_ query returns it from
     * processMessageCall.
     */
    public CISApiMessage Ret_NativeIsSupportRet(boolean supported) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("supported", supported);
        return msg;
    }
    /**
     * A null value leaves the value key out, so the caller must handle a missing key; most Ret_
     * builders below that take an object do the same, while primitive values are always written.
     */
    public CISApiMessage Ret_SharedPrefGetRet(String value) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (value != null) {
            msg.putProperty("value", value);
        }
        return msg;
    }
    public CISApiMessage Ret_TestTransferClassRet(Defines.CISNativeDeviceInfo info) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (info != null) {
            msg.putProperty("info", info);
        }
        return msg;
    }

    public CISApiMessage Ret_GetAppTargetSDKVersionRet(int version) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("version", version);
        return msg;
    }
    public CISApiMessage Ret_GetIsDeviceRootedRet(boolean result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("result", result);
        return msg;
    }
    public CISApiMessage Ret_GetOSVersionReleaseRet(String version) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (version != null) {
            msg.putProperty("version", version);
        }
        return msg;
    }
    public CISApiMessage Ret_GetOSVersionSDKRet(int version) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("version", version);
        return msg;
    }
    public CISApiMessage Ret_GetVersionCodeRet(String version) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (version != null) {
            msg.putProperty("version", version);
        }
        return msg;
    }
    public CISApiMessage Ret_GetExternalStorageDirectoryRet(String path) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (path != null) {
            msg.putProperty("path", path);
        }
        return msg;
    }
    public CISApiMessage Ret_GetPrimaryStorageVolumePathRet(String path) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (path != null) {
            msg.putProperty("path", path);
        }
        return msg;
    }
    public CISApiMessage Ret_CanOpenURLRet(boolean result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("result", result);
        return msg;
    }
    public CISApiMessage Ret_CheckPermissionRet(int status) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("status", status);
        return msg;
    }
    public CISApiMessage Ret_GetURLQueryRecordsRet(String[] urls) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (urls != null) {
            msg.putProperty("urls", urls);
        }
        return msg;
    }
    public CISApiMessage Ret_GetRotationLockStatusRet(int code) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("code", code);
        return msg;
    }
    public CISApiMessage Ret_GetIsVPNConnectedRet(boolean connected) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("connected", connected);
        return msg;
    }
    public CISApiMessage Ret_GetIsPackageInstalledRet(boolean isInstalled) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("isInstalled", isInstalled);
        return msg;
    }
    /**
     * The APIResult is put under memoryInfo without a null check, unlike most object replies here.
     */
    public CISApiMessage Ret_GetMemoryInfoRet(APIResult<Defines.CISNativeMemoryInfo> ret) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("memoryInfo", ret);
        return msg;
    }
    public CISApiMessage Ret_GetLocaleInfoRet(Defines.CISNativeLocaleInfo ret) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (ret != null) {
            msg.putProperty("info", ret);
        }
        return msg;
    }
    /**
     * Both pasteboard replies use the key ret: this one holds the string read, and
     * Ret_SetPasteBoardStringRet holds the APIResult of the write.
     */
    public CISApiMessage Ret_GetPasteBoardStringRet(String ret) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (ret != null) {
            msg.putProperty("ret", ret);
        }
        return msg;
    }
    public CISApiMessage Ret_SetPasteBoardStringRet(APIResult result) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (result != null) {
            msg.putProperty("ret", result);
        }
        return msg;
    }
    public CISApiMessage Ret_GetDevToolStatusRet(boolean enable) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("enable", enable);
        return msg;
    }
    public CISApiMessage Ret_GetBuildUUIDRet(String uuid) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        if (uuid != null) {
            msg.putProperty("uuid", uuid);
        }
        return msg;
    }
    public CISApiMessage Ret_GetAllowBackgroundIntentRet(boolean allow) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("allow", allow);
        return msg;
    }
    public CISApiMessage Ret_IsSimulatorRet(boolean isSimulator) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("isSimulator", isSimulator);
        return msg;
    }
    public CISApiMessage Ret_GetSDKDebugValueRet(boolean ret) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("ret", ret);
        return msg;
    }
    /**
     * As in Send_NetworkStatusChange, writes status.getValue(), so status must be non-null.
     */
    public CISApiMessage Ret_GetNetworkStatusRet(Defines.CISNetworkStatus status) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty("status", status.getValue());
        return msg;
    }
    /**
     * The APIResult is stored under the key result without a null check.
     */
    public CISApiMessage Ret_GetIMEIRet(APIResult<String> ret) {
        CISApiMessage msg = CISApiMessage.create(PROTOCOL, "ret");
        msg.putProperty( "result", ret);
        return msg;
    }

    // Receive_Event
    abstract void Receive_SharedPrefSet(String key, String value);
    abstract void Receive_OpenURL(String url, HashMap<String, String> options, boolean newTask);
    abstract void Receive_RequestPermission(String[] permission, int code);

    abstract void Receive_ShowToast(String title, String message);
    abstract void Receive_StartToCrash();

    // Receive_Query
    abstract CISApiMessage Receive_SharedPrefGet(String key);
    abstract CISApiMessage Receive_TestTransferClass(Defines.CISNativeDeviceInfo info);
    abstract CISApiMessage Receive_NativeIsSupport();

    abstract CISApiMessage Receive_GetAppTargetSDKVersion();
    abstract CISApiMessage Receive_SetPasteBoardString(String content);

    /**
     * Hook called after every processMessage, including for methods handled above; the default
     * does nothing, and processMessage ignores the boolean it returns.
     */
    public boolean Dispatch_Message(String method, CISApiMessage msg) {
        return false;
    }
    /**
     * Fallback for query names processMessageCall does not recognise; the default returns null,
     * which the caller receives as the reply.
     */
    public CISApiMessage Dispatch_MessageCall(String method, CISApiMessage msg) {
        return null;
    }
    abstract void Receive_RequestPermissionRational(String permission, String title, String message1, String message2, String confirmBtnTxt1, String confirmBtnTxt2, String cancelBtnTxt, int code);
    abstract void Receive_OpenAppPreference();
    abstract void Receive_ShowAndroidToast(String message, boolean isShort);
    /**
     * Although named as a Get, this is a one-way event with no return value, so any result can
     * only go back by sending a separate message.
     */
    abstract void Receive_GetPackageSignature();
    /**
     * Each query from here on returns the reply message that processMessageCall passes back to the
     * caller.
     */
    abstract CISApiMessage Receive_GetIsDeviceRooted();
    abstract CISApiMessage Receive_GetOSVersionRelease();
    abstract CISApiMessage Receive_GetOSVersionSDK();
    abstract CISApiMessage Receive_GetVersionCode();
    abstract CISApiMessage Receive_GetExternalStorageDirectory();
    abstract CISApiMessage Receive_GetPrimaryStorageVolumePath();
    abstract CISApiMessage Receive_CanOpenURL(String url);
    abstract CISApiMessage Receive_CheckPermission(String permission);
    abstract CISApiMessage Receive_GetURLQueryRecords();
    abstract CISApiMessage Receive_GetRotationLockStatus();
    abstract CISApiMessage Receive_GetIsVPNConnected();
    abstract CISApiMessage Receive_GetIsPackageInstalled(String bundleId);
    abstract CISApiMessage Receive_GetMemoryInfo();
    abstract CISApiMessage Receive_GetLocaleInfo();
    abstract CISApiMessage Receive_GetPasteBoardString();
    abstract CISApiMessage Receive_GetDevToolStatus();
    abstract CISApiMessage Receive_GetBuildUUID();
    abstract CISApiMessage Receive_GetAllowBackgroundIntent();
    abstract CISApiMessage Receive_IsSimulator();
    abstract CISApiMessage Receive_GetSDKDebugValue();
    abstract CISApiMessage Receive_GetNetworkStatus();
    abstract CISApiMessage Receive_GetIMEI();
}
