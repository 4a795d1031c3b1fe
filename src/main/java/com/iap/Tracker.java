package com.iap;

import android.app.Activity;
import android.content.Context;

/**
 * What IAPHelper needs of the app: a context for billing and saved purchases, the activity that
 * runs the billing flow, the name the purchases are saved under, and where purchases are logged.
 */
public interface Tracker {
    Context getAppContext();

    Activity getActivity();

    String getApplicationName();

    void logPurchaseEvent(String sku, long priceAmountMicros, String currencyCode);
}
