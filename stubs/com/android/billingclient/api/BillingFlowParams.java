/* Stand-in for the Play Billing Library, which no registry here serves: a local store that takes no payment, only what the app calls. */
package com.android.billingclient.api;

/** The stand-in store takes no payment for any product, so it keeps nothing of these. */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
