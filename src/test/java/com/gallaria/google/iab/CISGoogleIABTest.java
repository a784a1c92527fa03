/*
 * Tests the Google Play billing protocol against a BillingClient whose store listing and next
 * purchase result are set through static calls. Before each test, gem10 and gem50 are listed and
 * InitSDK is sent. After each test, both the listing and the next purchase are cleared so tests do
 * not share store state. Each test purchase gets the signature "sig-" plus its token, so a reply
 * can be tied to the purchase it describes.
 */
package com.gallaria.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gallaria.AppTestBase;
import com.gallaria.cisframework.Defines.CISIAPRetCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CISGoogleIABTest extends AppTestBase {
    private static final String P = "com.gallaria.google.iab";
    /**
     * This is the exact JSON that a refreshed product list must echo back for gem10.
     */
    private static final String GEM = "{\"productId\":\"gem10\",\"price\":\"$0.99\"}";

    @Before
    public void initStore() throws Exception {
        BillingClient.setStoreListing(new SkuDetails(GEM), new SkuDetails("{\"productId\":\"gem50\"}"));
        launch();
        send(msg(P, "InitSDK", 1, null));
    }

    @After
    public void resetStore() {
        BillingClient.setStoreListing();
        BillingClient.setPurchaseForNextFlow(null);
    }

    /**
     * Every purchase uses request id 3 and returns the latest OnPurchaseResult.
     */
    private JSONObject buy(String sku) throws Exception {
        send(msg(P, "PurchaseItem", 3, "\"sku\":\"" + sku + "\""));
        return lastSent("OnPurchaseResult");
    }

    /**
     * more is inserted raw before the closing brace, so it must begin with a comma. For example,
     * ",\"purchaseState\":4" adds a purchaseState field.
     */
    private static Purchase purchase(String order, String token, String more) throws Exception {
        return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"gem10\",\"purchaseToken\":\"" + token + "\"" + more + "}", "sig-" + token);
    }

    @Test
    public void initReportsSuccessOnce() throws Exception {
        JSONObject init = lastSent("OnInitSDK");
        assertEquals(P, init.getString("@PRTO"));
        assertTrue(init.getBoolean("success"));
        assertEquals(0, init.getInt("code"));
        send(msg(P, "InitSDK", 2, null));
        // A second InitSDK sends no new OnInitSDK.
        assertEquals(1, sent("OnInitSDK").size());
    }

    @Test
    public void refreshListsOnlyStoreProducts() throws Exception {
        // "nope" is not in the listing, so only gem10 comes back, as its SKU JSON verbatim.
        send(msg(P, "RefreshProducts", 2, "\"skus\":[\"gem10\",\"nope\"]"));
        JSONArray products = lastSent("OnProductsResult").getJSONArray("products");
        assertEquals(1, products.length());
        assertEquals(GEM, products.getString(0));
    }

    @Test
    public void purchaseNeedsRefreshedSkuAndReportsCancel() throws Exception {
        // Before a refresh, buying gives ProductNotFound. After a refresh with no purchase set for
        // the flow, it gives PurchaseCancel and no purchase field.
        JSONObject unknown = buy("gem10");
        assertFalse(unknown.getBoolean("success"));
        assertEquals(CISIAPRetCode.ProductNotFound.getValue(), unknown.getInt("code"));
        send(msg(P, "RefreshProducts", 2, "\"skus\":[\"gem10\"]"));
        JSONObject cancel = buy("gem10");
        assertFalse(cancel.getBoolean("success"));
        assertEquals(CISIAPRetCode.PurchaseCancel.getValue(), cancel.getInt("code"));
        assertFalse(cancel.has("purchase"));
    }

    @Test
    public void purchaseQueryAndConfirmConsumes() throws Exception {
        send(msg(P, "RefreshProducts", 2, "\"skus\":[\"gem10\"]"));
        Purchase p = purchase("GPA.1", "tok1", "");
        BillingClient.setPurchaseForNextFlow(p);
        JSONObject bought = buy("gem10");
        assertTrue(bought.getBoolean("success"));
        assertEquals(CISIAPRetCode.Success.getValue(), bought.getInt("code"));
        assertEquals(p.getOriginalJson(), bought.getString("purchase"));
        assertEquals("sig-tok1", bought.getString("signature"));

        // The bought purchase is reported until ConfirmPurchase consumes it by its orderId. After
        // that, a query sends nothing new, and a second confirm fails with an errmsg starting "
        // code:" followed by ITEM_NOT_OWNED.
        send(msg(P, "QueryPurchase", 4, null));
        assertEquals(p.getOriginalJson(), lastSent("OnQueryPurchase").getString("purchase"));
        send(msg(P, "ConfirmPurchase", 5, "\"transId\":\"GPA.1\",\"userId\":\"u1\""));
        JSONObject confirmed = lastSent("OnConfirmPurchaseResult");
        assertTrue(confirmed.getBoolean("success"));
        assertEquals("GPA.1", confirmed.getString("transId"));
        send(msg(P, "QueryPurchase", 6, null));
        assertEquals(1, sent("OnQueryPurchase").size());
        send(msg(P, "ConfirmPurchase", 7, "\"transId\":\"GPA.1\",\"userId\":\"u1\""));
        JSONObject again = lastSent("OnConfirmPurchaseResult");
        assertFalse(again.getBoolean("success"));
        assertEquals("GPA.1", again.getString("transId"));
        assertTrue(again.getString("errmsg").startsWith(" code:" + BillingClient.BillingResponseCode.ITEM_NOT_OWNED));
    }

    @Test
    public void queryAcknowledgesOrderlessAndSkipsPendingAndPayloaded() throws Exception {
        send(msg(P, "RefreshProducts", 2, "\"skus\":[\"gem10\"]"));
        // Three purchases are made: one with an empty orderId, one with purchaseState 4 and one
        // with a developerPayload. A query reports none of them, and only the orderless one
        // (signature sig-tok2) comes back as acknowledged.
        Purchase orderless = purchase("", "tok2", "");
        for (Purchase p : new Purchase[] {orderless, purchase("GPA.3", "tok3", ",\"purchaseState\":4"),
                purchase("GPA.4", "tok4", ",\"developerPayload\":\"keep\"")}) {
            BillingClient.setPurchaseForNextFlow(p);
            buy("gem10");
        }
        send(msg(P, "QueryPurchase", 4, null));
        assertTrue(sent("OnQueryPurchase").isEmpty());
        assertEquals(1, sent("OnQueryPurchaseAcknowledged").size());
        assertEquals("sig-tok2", lastSent("OnQueryPurchaseAcknowledged").getString("signature"));
    }
}
