/*
 * Static entry points that log and forward each show or hide call to the AdmobHelper singleton.
 * None of them initializes anything, so AdmobHelper.initAllAds must already have run on the
 * current instance; after onDestroy, these calls reach a new instance that has no tracker.
 */
package com.admob;

import android.util.Log;

public class AdmobHelperWrapper {
    private static final String TAG = "AdmobHelperWrapper";

    public static void showBannerAd() {
        Log.d("AdmobHelperWrapper", "showBannerAd()");
        AdmobHelper.getInstance().showBannerAd();
    }

    public static void hideBannerAd() {
        Log.d("AdmobHelperWrapper", "hideBannerAd()");
        AdmobHelper.getInstance().hideBannerAd();
    }

    public static void showRectangleBannerAd() {
        Log.d("AdmobHelperWrapper", "showRectangleBannerAd()");
        AdmobHelper.getInstance().showRectangleBannerAd();
    }

    public static void hideRectangleBannerAd() {
        Log.d("AdmobHelperWrapper", "hideRectangleBannerAd()");
        AdmobHelper.getInstance().hideRectangleBannerAd();
    }

    public static void showInterstitialAd() {
        Log.d("AdmobHelperWrapper", "showInterstitialAd()");
        AdmobHelper.getInstance().showInterstitialAd();
    }

    public static void showRewardedAd() {
        Log.d("AdmobHelperWrapper", "showRewardedAd()");
        AdmobHelper.getInstance().showRewardedAd();
    }

}
