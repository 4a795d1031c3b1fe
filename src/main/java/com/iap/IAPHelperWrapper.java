/*
 * Static entry points that forward to the IAPHelper singleton, which must already be initialized.
 */
package com.iap;

import android.util.Log;

public class IAPHelperWrapper {

    private static final String TAG = "IAPHelperWrapper";

    public static void buyProduct(String identifier) {
        Log.w(TAG, "Going to purchase the product: " + identifier);
        IAPHelper.getInstance().buyProduct(identifier);
    }

    public static String requestProductDetails() {
        return IAPHelper.getInstance().requestProductDetails();
    }


}
