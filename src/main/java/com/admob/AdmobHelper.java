/*
 * Shows four kinds of ads through one shared helper: a bottom banner and a top medium-rectangle
 * banner, each placed in the host frame layout, plus an interstitial and a rewarded ad. The
 * AppFacade passed to initAllAds supplies the context, activity and frame layout, so initAllAds
 * must run before any other method. Banner views are loaded while hidden and later toggled by show
 * and hide calls posted to the UI thread. The two full-screen ads sit in static fields, are shown
 * from the UI thread and reload themselves from their dismiss or show-failure callbacks. onDestroy
 * tears down the banners and clears the singleton.
 */
package com.admob;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;

public class AdmobHelper {
    private static final String TAG = "AdmobHelper";
    /**
     * Created lazily by getInstance and reset to null by onDestroy, so a later getInstance returns
     * a fresh helper with no IDs or tracker.
     */
    private static AdmobHelper instance;
    private static AdView bannerAdView;
    private static AdView rectangleBannerAdView;
    /**
     * Null while no interstitial is ready; showInterstitialAd treats null as the signal to start a
     * new load.
     */
    private static InterstitialAd mInterstitialAd;
    private static RewardedAd mRewardedAd;
    private String bannerID;
    private String interstitialID;
    private String rectangleBannerID;
    /**
     * Each banner init overwrites this with its own new wrapper, so after initAllAds it points at
     * the rectangle banner's wrapper; onDestroy finds the wrappers through each AdView's parent
     * instead.
     */
    RelativeLayout relativeLayout;
    private String rewardedID;
    /**
     * Every method reads context, activity or frame layout from here, so all calls before
     * initAllAds fail on a null reference.
     */
    private AppFacade tracker = null;

    private AdmobHelper() {
    }

    public static AdmobHelper getInstance() {
        if (instance == null) {
            instance = new AdmobHelper();
        }
        return instance;
    }
    /**
     * The IDs and tracker are stored first because each init method reads them from the fields,
     * not from parameters.
     */
    public void initAllAds(final String bannerID, final String rectangleBannerID, final String interstitialID, final String rewardedID, final AppFacade tracker) {
        this.bannerID = bannerID;
        this.rewardedID = rewardedID;
        this.interstitialID = interstitialID;
        this.rectangleBannerID = rectangleBannerID;
        this.tracker = tracker;
        initBanner();
        initRectangleBanner();
        initInterstitial();
        initRewarded();
    }
    /**
     * MobileAds.initialize completes asynchronously, so the view below is built and its request
     * started without waiting for the configuration set in the callback.
     */
    public void initBanner() {
        Log.d("ADMOB", "initBanner()");
        MobileAds.initialize(tracker.getAppContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Two builder passes run in sequence; the second starts from the configuration the
                // first stored, so the final one carries the test device list, the
                // under-age-of-consent tag and the G max content rating together.
                RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(
                        Arrays.asList("30EEC62458B0E57A3A0480F925A3BCEA")).setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(
                        Arrays.asList("30EEC62458B0E57A3A0480F925A3BCEA")).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        });
        bannerAdView = new AdView(tracker.getAppContext());
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(this.bannerID);
        // A fresh RelativeLayout wrapper is added to the host frame layout on every call, so
        // calling this twice leaves two wrappers in the layout.
        relativeLayout = new RelativeLayout(tracker.getAppContext());
        tracker.getFrameLayout().addView(relativeLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // bottom of the parent, centered
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(bannerAdView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        // The ad is fetched now but stays GONE until showBannerAd makes it VISIBLE.
        bannerAdView.setVisibility(View.GONE);
        // Every listener method is empty, so load results and clicks do not change visibility;
        // only the show and hide calls do.
        bannerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(LoadAdError adError) {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }

            public void onAdClicked() {
            }
        });
    }

    /**
     * Mirrors initBanner with a medium-rectangle view aligned to the top, and repeats the SDK
     * initialization and configuration.
     */
    public  void initRectangleBanner() {
        Log.d("ADMOB", "initRectangleBanner()");
        MobileAds.initialize(tracker.getAppContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(
                        Arrays.asList("30EEC62458B0E57A3A0480F925A3BCEA")).setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(
                        Arrays.asList("30EEC62458B0E57A3A0480F925A3BCEA")).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        });
        rectangleBannerAdView = new AdView(tracker.getAppContext());
        rectangleBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        rectangleBannerAdView.setAdUnitId(this.rectangleBannerID);
        relativeLayout = new RelativeLayout(tracker.getAppContext());
        tracker.getFrameLayout().addView(relativeLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // top of the parent, centered
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(rectangleBannerAdView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        rectangleBannerAdView.loadAd(adRequest);
        rectangleBannerAdView.setVisibility(View.GONE);
        rectangleBannerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(LoadAdError adError) {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }

            public void onAdClicked() {
            }
        });
    }


    /**
     * The field is cleared before loading so that a show request made while the load is still
     * running finds null and starts another load.
     */
    public  void  initInterstitial(){
        this.mInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(tracker.getAppContext(), this.interstitialID, adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // Dismissal and show failure both start the next load, so one ready ad is
                        // kept in reserve after each display.
                        initInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        initInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared when shown, not when dismissed, so a show request arriving while
                        // this ad is on screen loads a new one instead of showing the same object
                        // again.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                // A failed load is not retried here. The next show attempt, which finds no ad,
                // reloads.
                mInterstitialAd = null;
            }
        });
    }


    /**
     * The rewarded load waits until SDK initialization reports completion.
     */
    public  void initRewarded(){
        this.mInterstitialAd = null;
        MobileAds.initialize(tracker.getAppContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                loadRewardedAd();
            }
        });

    }




    /**
     * Shows the interstitial if one is loaded. Otherwise it starts a load so a later call can
     * succeed. This runs on the UI thread because showing touches the activity.
     */
    public void showInterstitialAd() {
        Log.d("AdmobHelper", "showInterstitialAd()");
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(tracker.getActivity());
                    } else {
                        initInterstitial();
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                } catch (Exception e) {
                    // Any exception from show also starts a fresh load, so the next call can use a
                    // new ad.
                    initInterstitial();
                    Log.e("AdmobHelper", e.getMessage());
                }
            }
        });
    }


    /**
     * Posted to the UI thread because view visibility must change there; the null check covers
     * calls made after onDestroy cleared the view.
     */
    public  void hideBannerAd() {
        Log.d("AdmobHelper", "hideBannerAd()");
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    public  void showBannerAd() {
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public  void hideRectangleBannerAd() {
        Log.d("AdmobHelper", "hideRectangleBannerAd()");
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (rectangleBannerAdView != null) {
                    rectangleBannerAdView.setVisibility(View.GONE);
                }
            }
        });
    }
    public  void showRectangleBannerAd() {
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (rectangleBannerAdView != null) {
                    rectangleBannerAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * The field is cleared first, so showRewardedAd during a load sees no ad. A failed load is
     * only logged; the next show with no ad triggers the retry.
     */
    private void loadRewardedAd(){
        this.mRewardedAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(tracker.getActivity(), this.rewardedID, adRequest, new RewardedAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
            }

            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.e(TAG, "onAdLoaded");
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.i(TAG, "onAdFailedToShowFullScreenContent");
                        loadRewardedAd();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.i(TAG, "onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.i(TAG, "onAdDismissedFullScreenContent");
                        loadRewardedAd();

                    }

                });
            }
        });
    }

    /**
     * The field is not cleared on show; it becomes null when dismissal calls loadRewardedAd.
     * Unlike the interstitial, an exception here is only logged and starts no reload.
     */
    public  void showRewardedAd() {
        Log.d("AdmobHelper", "showRewardedAd()");
        tracker.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mRewardedAd != null) {
                        mRewardedAd.show(tracker.getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // The reward reaches the rest of the app only through this static
                                // call, made when the SDK reports the reward as earned.
                                AdmobHelperCallback.rewarded();
                            }
                        });
                    } else {
                        loadRewardedAd();
                        Log.d("AdmobHelper", "The rewarded ad wasn't ready yet.");
                    }
                } catch (Exception e) {
                        Log.e("AdmobHelper", e.getMessage());
                }

            }
        });

    }


    /**
     * The banners are destroyed and their layouts taken off the frame layout. The static
     * interstitial and rewarded ads remain, and the next getInstance() needs initAllAds again.
     */
    public void onDestroy(){
        for (AdView adView : new AdView[]{bannerAdView, rectangleBannerAdView}) {
            if (adView != null) {
                adView.destroy();
                // The AdView's parent is the wrapper RelativeLayout added in its init method, so
                // removing it takes the wrapper off the frame layout; the cast is needed because
                // getParent returns a ViewParent.
                tracker.getFrameLayout().removeView((View) adView.getParent());
            }
        }
        bannerAdView = null;
        rectangleBannerAdView = null;
        instance=null;
    }
}
