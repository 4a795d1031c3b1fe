/*
 * Static bridge from Java to two native methods that report purchase outcomes. Each wrapper
 * catches any Throwable, such as an UnsatisfiedLinkError when the native method is not registered.
 * That keeps the billing callbacks that call it running.
 */
package com.iap;

import android.util.Log;

public class IAPHelperCallback {

    private static final String  TAG = "IAPHelperCallback";
    private native static void onProductUnlocked(String identifier);
    private native static void onPurchaseFailed();

    public static void purchaseFailed() {
        try {
            Log.w(TAG, "Before the call");
            IAPHelperCallback.onPurchaseFailed();
            Log.w(TAG, "AFTER the call");
        }catch (Throwable throwable) {
            Log.e(TAG, "GOT THE ERROR ON JNI", throwable);
        }
    }

    public static void productUnlocked(String sku) {
        try {
            Log.w(TAG, "Before the product unlocked call: " + sku);
            IAPHelperCallback.onProductUnlocked(sku);
            Log.w(TAG, "AFTER the product unlocked call: " + sku);
        }catch (Throwable throwable) {
            Log.e(TAG, "GOT THE ERROR ON JNI", throwable);
        }
    }
}
