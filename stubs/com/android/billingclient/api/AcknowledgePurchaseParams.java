/* Stand-in for the Play Billing Library, which no registry here serves: a local store that takes no payment, only what the app calls. */
package com.android.billingclient.api;

/** The stand-in store acknowledges every purchase, so it keeps nothing of these. */
public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
