/*
 * Defines the message protocol this package uses with the framework dispatcher and turns raw
 * messages into typed calls. processMessage handles one-way methods and processMessageCall handles
 * methods that return a reply. Both read named properties from the message and pass them to
 * abstract Receive_ methods implemented by a subclass. The Send_ helpers post events tagged with
 * PROTOCOL, and the Ret_ helpers build reply messages named "ret".
 */
package com.gallaria.tradplus;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

abstract class CISTradPlusProtocol implements CISApiDispatcher.CISApiProtocol {

    public static final String PROTOCOL_AD = "com.gallaria.admanager";
    /**
     * The subclass registers under this name, and every outgoing message and reply is tagged with
     * it.
     */
    public static String PROTOCOL = "com.gallaria.tradplus";

    abstract void Receive_SDKInit(HashMap initConfig);
    abstract void Receive_LoadVideoAd(String placement);
    abstract void Receive_ShowVideoAd(String placement);
    abstract void Receive_InitPlacements(String[] placements);
    abstract CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory cat);
    abstract CISApiDispatcher.CISApiMessage Receive_IsVideoAdReady(String placement);

    public void Log(String msg){
        android.util.Log.d("CISTradPlus", msg);
    }

    @Override
    public void processMessage(String methodID, CISApiDispatcher.CISApiMessage message) {

        try {

            switch (methodID) {
                case "SDKInit": Receive_SDKInit(message.getProperty("data", HashMap.class)); break;
                case "LoadVideoAd": Receive_LoadVideoAd(message.getPropertyString("placement")); break;
                case "ShowVideoAd": Receive_ShowVideoAd(message.getPropertyString("placement")); break;
                case "InitPlacements": Receive_InitPlacements(message.getProperty("videoPlacements", String[].class)); break;
            }
        } catch (Exception e) {
            android.util.Log.e(message.Protocol, "ProcessMsg - " + methodID + "\n " + e);
            e.printStackTrace();
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String methodID, CISApiDispatcher.CISApiMessage message) {

        try {

            switch (methodID) {
                // The integer category property is converted to the enum before the handler sees
                // it.
                case "GetSDKId": return Receive_GetSDKId(Defines.ProtocolCategory.fromInteger(message.getPropertyInt("category")));
                case "IsVideoAdReady": return Receive_IsVideoAdReady(message.getPropertyString("placement"));
            }
        } catch (Exception e) {
            android.util.Log.e(message.Protocol, "ProcessMsg - " + methodID + "\n " + e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Optional fields are left out rather than written as null: sdkId and extra appear only when
     * non-null, while success is always set.
     */
    public void Send_SDKInitResult(String sdkId, boolean success, HashMap extraData) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "SDKInitResult");
        if (null != sdkId) {
            message.putProperty("sdkId", sdkId);
        }
        message.putProperty("success", success);
        if(extraData != null)
            message.putProperty("extra", extraData);
        CISApiDispatcher.SendMessage(message);
    }

    /**
     * The placement field is left out when null, so receivers must treat it as optional; success
     * is always present.
     */
    public void Send_OnVideoAdFinish(boolean isFinish, String placement) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnVideoAdFinish");
        message.putProperty("success", isFinish);
        if(placement != null)
            message.putProperty("placement", placement);
        CISApiDispatcher.SendMessage(message);
    }

    /**
     * The adId argument is written under the "placement" key, the same key the finish and show
     * events use.
     */
    public void Send_OnVideoAdLoad(boolean isSuccess, String adId) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnVideoAdLoad");
        message.putProperty("success", isSuccess);
        if (null != adId)
            message.putProperty("placement", adId);
        CISApiDispatcher.SendMessage(message);
    }

    public void Send_OnVideoAdShow(String placement) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnVideoAdShow");
        if(placement != null)
            message.putProperty("placement", placement);
        CISApiDispatcher.SendMessage(message);
    }

    /**
     * A null id produces a reply with no "id" property.
     */
    public CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id){
        CISApiDispatcher.CISApiMessage retMsg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if(null != id){
            retMsg.putProperty("id",id);
        }
        return retMsg;
    }

    /**
     * The "ready" property is always present in this reply.
     */
    public CISApiDispatcher.CISApiMessage Ret_IsVideoAdReadyRet(boolean isReady){
        CISApiDispatcher.CISApiMessage retMsg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        retMsg.putProperty("ready", isReady);
        return retMsg;
    }
}
