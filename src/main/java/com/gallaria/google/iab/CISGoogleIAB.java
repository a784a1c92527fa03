/*
 * Bridges Google Play Billing to the CIS message dispatcher. Messages decoded by
 * CISGoogleIABProtocol arrive as Receive_* calls, which drive the BillingClient, and the results
 * go back as Send_On* messages. The expected order is onCreate (registers this receiver),
 * onActivityCreated (stores the activity), InitSDK (builds and connects the client),
 * RefreshProducts (fills m_skuDetailsMap), and then PurchaseItem, QueryPurchase and
 * ConfirmPurchase. The async billing callbacks share both maps. Sku details are looked up by sku
 * when a purchase starts, and purchases are stored by order id so a later confirm call can find
 * the purchase token to consume.
 */
package com.gallaria.google.iab;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CISGoogleIAB extends CISGoogleIABProtocol implements ICIScustomSDK, PurchasesUpdatedListener {
    private static String TAG = "CISGoogleIAB";
    /**
     * This only becomes true inside the async OK callback, so InitIAB builds a new client on every
     * call until a setup has succeeded. A disconnect does not set it back to false.
     */
    private boolean m_inited = false;

    private Activity m_mainActivity;
    private BillingClient m_billingClient;

    /**
     * Filled by UpdateSkuDetails. A sku missing here makes PurchaseItem fail with ProductNotFound,
     * so products must be refreshed before anything is bought.
     */
    private HashMap<String, SkuDetails> m_skuDetailsMap = new HashMap<>();
    /**
     * Keyed by order id. HashMap accepts a null key, so purchases without an order id share one
     * entry and each one overwrites the last. Entries are never removed.
     */
    private HashMap<String, Purchase> m_purchaseMap = new HashMap<>();

    /**
     * Needs m_mainActivity from onActivityCreated, because the builder takes it as its context.
     * The result is reported later through Send_OnInitSDK from the async listener, not when this
     * method returns.
     */
    void InitIAB() {
        if (m_inited)
            return;

        //상점연결 Client 초기화
        m_billingClient = BillingClient.newBuilder(m_mainActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        //상점과 연결한다.
        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: Success");
                    m_inited = true;
                    Send_OnInitSDK(true, 0, null);
                }else{
                    Log.d(TAG, "onBillingSetupFinished: Failed "
                                    + " code:"+billingResult.getResponseCode()
                                    + " message:"+billingResult.getDebugMessage());
                    Send_OnInitSDK(false, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // A lost connection is reported as a failed init with code 0. Nothing here
                // reconnects the client, and m_inited keeps its value.
                Send_OnInitSDK(false, 0, "disconnected");
            }
        });
    }

    @Override
    void Receive_InitSDK() {
            InitIAB();
    }

    @Override
    void Receive_PurchaseItem(String sku) {
        // Uses the details cached by the last RefreshProducts. The launch result below only says
        // whether the billing screen opened; the purchase outcome comes later through
        // onPurchasesUpdated.
        SkuDetails skuDetails = m_skuDetailsMap.get(sku);
        if( skuDetails == null){
            Log.d(TAG, "Receive_PurchaseItem: Failed: sku not found");
            Send_OnPurchaseResult(false
                    , Defines.CISIAPRetCode.ProductNotFound
                    , "sku not found"
                    , null, null );
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        //인앱결제창을 띄운다.
        BillingResult result = m_billingClient.launchBillingFlow(m_mainActivity,billingFlowParams);
        if( result.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Log.d(TAG, "Receive_PurchaseItem: Start Pay failed:"+FormatBillingResult(result));
            Send_OnPurchaseResult(false, Defines.CISIAPRetCode.PurchaseFailed, "start billing failed", null, null);
        }else{
            Log.d(TAG, "Receive_PurchaseItem: Start Pay");
        }
    }

    @Override
    void Receive_QueryPurchase() {
        Log.d(TAG,"Receive QueryPurchase");
        //상점에서 구매자료를 받는다. (inapp 형식)
        Purchase.PurchasesResult purchasesResult = m_billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A non-OK code is only logged, and the returned list is still examined below.
        if( purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
            CISApplication.LogD(TAG,"QueryPurchase Result: "+ purchasesResult.getResponseCode(), false);
        }

        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        CISApplication.LogD(TAG, "QueryPurchase PurchaseList: " + purchaseList);

        if (purchaseList != null && purchaseList.size() > 0) {
            //구매자료를 orderId 별로 저장한다.
            UpdatePurchaseMap(purchaseList);


            CISApplication.LogD(TAG, "QueryPurchase Result count:" + purchaseList.size(), false);

            for (Purchase p : purchaseList) {
                CISApplication.LogD(TAG, "QueryPurchase purchase-"
                        + " status:" + p.getPurchaseState()
                        + " sku:" + p.getSku()
                        + " devpayload:" + p.getDeveloperPayload()
                        + " acknowledge:" + p.isAcknowledged());

                CISApplication.LogD(TAG, "QueryPurchase:" + p + "   " + p.getSignature());

                int nStatus = p.getPurchaseState();
                // Purchases in any other state, such as pending, send no message here.
                if (nStatus == Purchase.PurchaseState.PURCHASED) {
                    //developerPayload 에 따라 consumable - unconsumable 을 결정한다.
                    String developerPayload = p.getDeveloperPayload();
                    String orderId = p.getOrderId();

                    // A purchase without an order id goes out as OnQueryPurchaseAcknowledged. One
                    // with an order id and an empty payload goes out as OnQueryPurchase, so the
                    // caller can confirm (consume) it.
                    if (orderId == null || orderId.contentEquals("")) {
                        //orderId 가 없는 구매는 acknowledged 로 전달한다.
                        CISApplication.LogD(TAG, "QueryPurchase Redeem Order:" + p.getOrderId(), false);
                        Send_OnQueryPurchaseAcknowledged(p.getOriginalJson(), p.getSignature());
                    }
                    //일반상품인 경우 consume
                    else if (developerPayload == null || developerPayload.equals("")) {
                        CISApplication.LogD(TAG, "QueryPurchase consume" + p.getOrderId(), false);
                        Send_OnQueryPurchase(p.getOriginalJson(), p.getSignature());
                    }
                    //UnConsumable 인 경우
                    else {
                        // Purchases with a non-empty payload are not forwarded, so this query
                        // sends the caller nothing about them.
                        CISApplication.LogD(TAG, "Unconsumable purchase:" + p.getOrderId(), false);
                    }
                }
            }
        }
    }

    @Override
    void Receive_ConfirmPurchase(String transId, String userId) {
        CISApplication.LogD(TAG, "Receive_ConfirmPurchase: "+transId, false);

        // Null or empty ids are dropped silently, with no OnConfirmPurchaseResult.
        if(transId != null && !transId.equals("")) ConfirmPurchase(transId, userId);
    }

    // 결제가 끝나면 전달되는 리스너 메소드
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // These hold only the last purchase of the batch. With several purchases, only the final
        // one's json and signature go into OnPurchaseResult, although every purchase is stored in
        // m_purchaseMap.
        String purchaseOriginalJson = null;
        String purchaseSignature = null;

        int nRet = billingResult.getResponseCode();
        CISApplication.LogD(TAG, "onPurchasesUpdated:"+nRet + " purchaseCount:"+purchases);
        if (nRet == BillingClient.BillingResponseCode.OK) {
            CISApplication.LogD(TAG, "onPurchases Success", false);
            // With OK and a null list, success is still reported, and the null purchase and
            // signature are left out of the message.
            if(purchases != null) {
                CISApplication.LogD(TAG, "purchaseItemCount: " + purchases.size(), false);

                UpdatePurchaseMap(purchases);

                for(Purchase p : purchases) {
                    purchaseOriginalJson = p.getOriginalJson();
                    purchaseSignature = p.getSignature();

                }
            }
            CISApplication.LogD(TAG, "purchaseOriginalJson: " + purchaseOriginalJson);
            CISApplication.LogD(TAG, "purchaseSignature: " + purchaseSignature);
            Send_OnPurchaseResult(true, Defines.CISIAPRetCode.Success, billingResult.getDebugMessage(), purchaseOriginalJson, purchaseSignature);
        }
        else if (nRet == BillingClient.BillingResponseCode.USER_CANCELED) {
            CISApplication.LogD(TAG, "onPurchases UserCancel ", false);
            Send_OnPurchaseResult(false, Defines.CISIAPRetCode.PurchaseCancel, billingResult.getDebugMessage(), null, null);
        }
        else {
            CISApplication.LogD(TAG, "onPurchases Failed: "+FormatBillingResult(billingResult), false);

            Defines.CISIAPRetCode errorCode = Defines.CISIAPRetCode.PurchaseFailed;
            // The generic ERROR code maps to RequirePermissionGP. Every other code that is neither
            // OK nor a user cancel maps to PurchaseFailed.
            if (nRet == BillingClient.BillingResponseCode.ERROR) {
                errorCode = Defines.CISIAPRetCode.RequirePermissionGP;
            }
            Send_OnPurchaseResult(false, errorCode, billingResult.getDebugMessage(), null, null);
        }
    }

    @Override
    void Receive_RefreshProducts(ArrayList<String> skus ) {
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();

        //상점에 등록된 아이템을 불러들인다.(SKUTYPE.INAPP)
        skuDetailsParams.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

        // The result arrives asynchronously. On failure there is only a log line, so the caller
        // receives no OnProductsResult.
        m_billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CISApplication.LogD(TAG, "onSkuDetailsResponse: Success", false);
                    //상품자료 갱신
                    UpdateSkuDetails(skuDetailsList);

                    // The reply is built from the whole cache, not just the requested skus. For
                    // example, refreshing [a] and then [b] makes the second reply contain both a
                    // and b.
                    ArrayList<String> productJsons = new ArrayList<>();
                    Iterator<Map.Entry<String, SkuDetails>> it = m_skuDetailsMap.entrySet().iterator();
                    while ( it.hasNext()){
                        Map.Entry<String, SkuDetails> entry = it.next();
                        productJsons.add(entry.getValue().getOriginalJson());
                    }


                    //상품자료를 리턴
                    Send_OnProductsResult( productJsons );
                }
                else {
                    CISApplication.LogD(TAG, "queryProductsResult failed: " + FormatBillingResult(billingResult), false);
                }
            }
        });
    }

    /**
     * Later details for the same sku replace the earlier ones. A null list leaves the cache
     * untouched.
     */
    private void UpdateSkuDetails(List<SkuDetails> details){
        if( details == null )
            return;

        for(SkuDetails skuDetails : details){
            String sku = skuDetails.getSku();
            m_skuDetailsMap.put(sku, skuDetails );
        }
    }


    //결제완료한 상품의 소모처리를 진행한다.
    private void ConfirmPurchase(String transId, String userId){
        // The lookup is by order id, so only purchases seen by onPurchasesUpdated or QueryPurchase
        // in this process can be consumed. An unknown id gives null, and the overload returns
        // without sending any OnConfirmPurchaseResult.
        Purchase purchase = GetPurchase(transId);
        ConfirmPurchase(purchase, userId);
    }

    private void ConfirmPurchase(Purchase purchase, String userId){
        if( purchase == null )
            return;

        //결제완료한 상태만 처리한다.
        int nStatus = purchase.getPurchaseState();
        // Purchases that are not in the purchased state are skipped, and no result message is
        // sent.
        if (nStatus == Purchase.PurchaseState.PURCHASED) {
            CISApplication.LogD(TAG,"ConfirmPurchase-ConsumePurchase transId:" + purchase.getOrderId(), false);

            // The userId is attached to the consume request as its developer payload.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setDeveloperPayload( userId )
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            m_billingClient.consumeAsync(consumeParams,
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                            // The result goes out under the purchase's order id. On failure it
                            // carries the formatted code and message.
                            int nRet = billingResult.getResponseCode();
                            if (nRet == BillingClient.BillingResponseCode.OK) {
                                CISApplication.LogD(TAG, "ConfirmPurchase-ConsulePurchase transId:" + purchase.getOrderId() + " result:" + FormatBillingResult(billingResult), false);
                                Send_OnConfirmPurchaseResult(true, purchase.getOrderId(), null);
                            } else {
                                CISApplication.LogD(TAG, "ConfirmPurchase-ConsulePurchase transId:" + purchase.getOrderId() + " result:" + FormatBillingResult(billingResult), false);
                                Send_OnConfirmPurchaseResult(false, purchase.getOrderId(), FormatBillingResult(billingResult));
                            }
                        }
                    });
        }
    }

    // billingResult format
    private String FormatBillingResult(BillingResult billingResult) {
        // For example, code 7 with message x gives " code:7 message:x". The leading space lets it
        // be appended directly to log text.
        return " code:"+billingResult.getResponseCode() +" message:"+billingResult.getDebugMessage();
    }

    private void UpdatePurchaseMap(List<Purchase> purchaseList){
        if(purchaseList != null && purchaseList.size() != 0){
            for(Purchase p : purchaseList){
                String orderId = p.getOrderId();
                m_purchaseMap.put(orderId, p);
            }
        }
    }

    /**
     * Returns null for an order id that was never stored.
     */
    public Purchase GetPurchase(String transId){
        return m_purchaseMap.get(transId);
    }



    //////////////////////////////////
    //android lifecycle 에 따라 호출
    @Override
    public void onCreate(Application application) {
        // Registering under PROTOCOL is what routes dispatcher messages to processMessage; without
        // it no Receive_* call ever happens.
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The most recently created activity is kept. It serves both as the client's context and
        // as the host of the billing screen.
        m_mainActivity = activity;
    }

    /**
     * This and the remaining lifecycle hooks do nothing, so the client is neither ended nor
     * reconnected on resume, pause, stop or destroy.
     */
    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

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
}
