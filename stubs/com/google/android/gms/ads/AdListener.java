/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service, only what the app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
