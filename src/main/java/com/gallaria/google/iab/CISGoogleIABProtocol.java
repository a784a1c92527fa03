/*
 * Turns dispatcher messages for PROTOCOL into calls on the abstract Receive_* handlers, and offers
 * Send_On* helpers that package results as messages back through CISApiDispatcher. processMessage
 * switches on the method name, reads the named properties and calls the matching handler. Each
 * handler call has its own catch that logs and swallows exceptions, so a failing request never
 * propagates to the dispatcher. Each send helper creates a message with its event name, adds
 * optional properties only when they are non-null, and sends it.
 */
package com.gallaria.google.iab;

import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

abstract class CISGoogleIABProtocol implements CISApiDispatcher.CISApiProtocol {
    /**
     * The same name is used to register the receiver and as the protocol of every outgoing
     * message. It is not final, so reassigning it changes both.
     */
    public static String PROTOCOL = "com.gallaria.google.iab";
    
    /**
     * Logs under the same tag that CISGoogleIAB uses.
     */
    public void Log(String str){
        Log.d("CISGoogleIAB", str);
    }

    @Override
    final public void processMessage(String method, CISApiDispatcher.CISApiMessage message){
        try {

            // Method names are matched exactly and case-sensitively. An unknown name matches no
            // case and is ignored without any log.
            switch(method){
                case "PurchaseItem": {
                    try {


                        // Any exception from reading the property or from the handler is logged
                        // with the action name and is not rethrown.
                        Receive_PurchaseItem(message.getPropertyString("sku"));
                    } catch ( Exception e ){
                        String action = "PurchaseItem";
                        Log.e(message.Protocol, "ProcessMsg - " + action + "\n " + e);
                        e.printStackTrace();
                    }

                    break;
                }
                case "RefreshProducts": {
                    try {

        		// Gson needs a TypeToken to keep the generic element type when decoding the "skus"
        		// list that Receive_RefreshProducts takes.
        		Type typeSkus = new TypeToken<ArrayList<String>>(){}.getType();
        		Receive_RefreshProducts(message.getProperty("skus", typeSkus ));

                    } catch ( Exception e ){
                        String action = "RefreshProducts";
                        Log.e(message.Protocol, "ProcessMsg - " + action + "\n " + e);
                        e.printStackTrace();
                    }

                    break;
                }
                case "InitSDK": {
                    try {

                        Receive_InitSDK();

                    } catch ( Exception e ){
                        String action = "InitSDK";
                        Log.e(message.Protocol, "ProcessMsg - " + action + "\n " + e);
                        e.printStackTrace();
                    }

                    break;
                }
                case "QueryPurchase": {
                    try {

                        Receive_QueryPurchase();

                    } catch ( Exception e ){
                        String action = "QueryPurchase";
                        Log.e(message.Protocol, "ProcessMsg - " + action + "\n " + e);
                        e.printStackTrace();
                    }

                    break;
                }
                case "ConfirmPurchase": {
                    try {


                        // Both ids are read as strings. The handler drops a null or empty transId
                        // without replying.
                        Receive_ConfirmPurchase(message.getPropertyString("transId"), message.getPropertyString("userId"));
                    } catch ( Exception e ){
                        String action = "ConfirmPurchase";
                        Log.e(message.Protocol, "ProcessMsg - " + action + "\n " + e);
                        e.printStackTrace();
                    }

                    break;
                }
            }
        }catch ( Exception e ){
            // This outer catch only sees exceptions thrown outside the per-case try blocks.
            Log.e(message.Protocol, "ProcessMsg - " + method + "\n " + e);
            e.printStackTrace();
        }
    }

    @Override
    final public CISApiDispatcher.CISApiMessage processMessageCall(String method, CISApiDispatcher.CISApiMessage message) {
        // No synchronous calls are defined, so every method name falls through and null is
        // returned.
        try{
            switch( method )
            {

            }
        }catch ( Exception e ){
            Log.e(message.Protocol, "ProcessMsg - " + method + "\n " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each handler receives properties that are already decoded, and any exception it throws is
     * caught in processMessage.
     */
    abstract void Receive_InitSDK();

    abstract void Receive_PurchaseItem(String sku);

    abstract void Receive_QueryPurchase();

    abstract void Receive_ConfirmPurchase(String transId, String userId);

    abstract void Receive_RefreshProducts(ArrayList<String> skus);

    /**
     * Sends OnTransectionResult with success always present, and transId, sku and receipt only
     * when they are non-null.
     */
    public void Send_OnTransectionResult(boolean success, String transId, String sku, String receipt) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnTransectionResult");

        message.putProperty("success", success);
        if(transId != null )	message.putProperty("transId", transId);
        if(sku != null )	message.putProperty("sku", sku);
        if(receipt != null )	message.putProperty("receipt", receipt);

        CISApiDispatcher.SendMessage(message);
    }

    public void Send_OnInitSDK(boolean success, int code, String message) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnInitSDK");

        msg.putProperty("success", success);
        // The code is always sent. It is 0 both on success and on a disconnect.
        msg.putProperty("code", code);
        if(message != null )	msg.putProperty("message", message);

        CISApiDispatcher.SendMessage(msg);
    }

    public void Send_OnPurchaseResult(boolean success, Defines.CISIAPRetCode code, String errmsg, String purchase, String signature) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnPurchaseResult");

        message.putProperty("success", success);
        // The code must not be null, because its numeric value is read unconditionally.
        message.putProperty("code", code.getValue());
        if(errmsg != null )	message.putProperty("errmsg", errmsg);
        if(purchase != null )	message.putProperty("purchase", purchase);
        if(signature != null )	message.putProperty("signature", signature);

        CISApiDispatcher.SendMessage(message);
    }

    public void Send_OnProductsResult(java.util.ArrayList<String> products ) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnProductsResult");

        // A null list still sends OnProductsResult, just without the products property.
        if(products != null )	message.putProperty("products", products );

        CISApiDispatcher.SendMessage(message);
    }

    public void Send_OnQueryPurchase(String purchase, String signature ) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnQueryPurchase");

        if(purchase != null )	message.putProperty("purchase", purchase );
        if(signature != null )	message.putProperty("signature", signature );

        CISApiDispatcher.SendMessage(message);
    }

    /**
     * Has the same shape as Send_OnQueryPurchase under a separate event name, which lets the
     * receiver pick out purchases that have no order id.
     */
    public void Send_OnQueryPurchaseAcknowledged(String purchase, String signature ) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnQueryPurchaseAcknowledged");

        if(purchase != null )	message.putProperty("purchase", purchase );
        if(signature != null )	message.putProperty("signature", signature );

        CISApiDispatcher.SendMessage(message);
    }

    /**
     * Sent from the consume callback in CISGoogleIAB once a confirmed purchase is consumed or not.
     */
    public void Send_OnConfirmPurchaseResult(boolean success, String transId, String errmsg ) {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "OnConfirmPurchaseResult");

        message.putProperty("success", success);
        if(transId != null )	message.putProperty("transId", transId );
        if(errmsg != null )	message.putProperty("errmsg", errmsg );

        CISApiDispatcher.SendMessage(message);
    }

}
