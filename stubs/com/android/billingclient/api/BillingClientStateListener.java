/* Stand-in for the Play Billing Library, which no registry here serves: a local store that takes no payment, only what the app calls. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
