/*
 * Forwards a rewarded-ad event to the native onRewarded method and logs around the call. Any
 * Throwable is logged rather than rethrown, including an UnsatisfiedLinkError when no native
 * library is linked.
 */
package com.admob;

import android.util.Log;

public class AdmobHelperCallback {

    private static final String  TAG = "AdmobHelperCallback";
    private native static void onRewarded();

    public static void rewarded() {
        try {
            Log.w(TAG, "Before the rewarded call");
            AdmobHelperCallback.onRewarded();
            Log.w(TAG, "AFTER the rewarded call");
        }catch (Throwable throwable) {
            Log.e(TAG, "GOT THE ERROR ON JNI", throwable);
        }
    }
}
