// Stand-in for the Google Play Billing library (com.android.billingclient): an offline store that lists only what a test lists and never takes payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Callbacks are posted to the main looper. Owned purchases belong to this client and come only
// from completed billing flows.
public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> storeListing = new LinkedHashMap<>();
    private static Purchase purchaseForNextFlow;

    // Test setter: replaces the store's product listing (empty by default).
    public static void setStoreListing(SkuDetails... products) {
        storeListing.clear();
        for (SkuDetails details : products) {
            storeListing.put(details.getSku(), details);
        }
    }

    // Test setter: the purchase the next billing flow completes with (null = user cancels, the default).
    public static void setPurchaseForNextFlow(Purchase purchase) {
        purchaseForNextFlow = purchase;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private final List<Purchase> ownedPurchases = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK on the main looper without any store connection; the real client binds to
     * the Play Store service and can report errors or a disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = storeListing.get(sku);
            if (details != null) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = purchaseForNextFlow;
        purchaseForNextFlow = null;
        mainHandler.post(() -> {
            if (purchase == null) {
                purchasesListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                ownedPurchases.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(
                new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(ownedPurchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mainHandler.post(() -> {
            Purchase owned = null;
            for (Purchase p : ownedPurchases) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = p;
                }
            }
            BillingResult result;
            if (owned != null) {
                ownedPurchases.remove(owned);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            listener.onConsumeResponse(result, params.purchaseToken);
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect, and build checks only the listener; the real Builder.build throws unless
         * enablePendingPurchases was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }
}
