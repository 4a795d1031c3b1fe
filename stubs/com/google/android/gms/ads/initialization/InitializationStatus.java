/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service, only what the app calls. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
