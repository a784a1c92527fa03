// Stand-in for the Google Play Billing library (com.android.billingclient): names the product a billing flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        // Accepted but not kept: the flow's outcome is whatever purchase a test set for it.
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
