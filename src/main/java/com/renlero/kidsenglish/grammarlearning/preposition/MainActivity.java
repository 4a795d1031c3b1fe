/*
 * Sets a new FrameLayout as the whole content view, then passes itself to both helpers as their
 * AppFacade and their Tracker. Through this one object, each helper reaches the activity, its
 * application context and the layout. onDestroy calls onDestroy on both helpers before the
 * framework's own teardown.
 */
package com.renlero.kidsenglish.grammarlearning.preposition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.admob.AdmobHelper;
import com.admob.AppFacade;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.iap.IAPHelper;
import com.iap.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher Activity: it holds the frame layout that the ads go in and sets the ad and purchase
 * helpers going for the game engine, which calls them through their wrappers.
 */
public class MainActivity extends Activity implements AppFacade, Tracker {
    private static final String TAG = "MainActivity";
    // Google's published test ad unit ids.
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String RECTANGLE_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";
    // The publisher's public key is not known here, so no purchase signature verifies.
    private static final String BASE64_ENCODED_PUBLIC_KEY = "";
    /**
     * Package-private so the tests use the same ids; products() lists them in this array order.
     */
    static final String[] CATEGORY_UNLOCK_SKUS = {"category_unlock_1", "category_unlock_2"};
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the helpers receive this activity, so getFrameLayout already returns
        // this layout when initAllAds runs.
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        AdmobHelper.getInstance().initAllAds(BANNER_ID, RECTANGLE_BANNER_ID, INTERSTITIAL_ID, REWARDED_ID, this);
        IAPHelper.getInstance().initWithProductIdentifiers(BASE64_ENCODED_PUBLIC_KEY, products(), this);
    }

    static List<SkuDetails> products() {
        List<SkuDetails> products = new ArrayList<>();
        for (String sku : CATEGORY_UNLOCK_SKUS) {
            // One SkuDetails per id, with false as its second argument; the two ids give a list of
            // two.
            products.add(new SkuDetails(sku, false));
        }
        return products;
    }

    @Override
    protected void onDestroy() {
        // After these calls, AppStartTest expects each getInstance to return a new object.
        AdmobHelper.getInstance().onDestroy();
        IAPHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getAppContext() {
        // The application context rather than this activity, so whatever holds it does not keep
        // the activity alive.
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    @Override
    public String getApplicationName() {
        // PurchaseJobsTest opens SharedPreferences under this same label to seed and read saved
        // purchases.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    @Override
    public void logPurchaseEvent(String sku, long priceAmountMicros, String currencyCode) {
        // Only logs. For category_unlock_2 at 1990000 micros in USD the line ends "price: 1990000
        // USD", which is the text PurchaseJobsTest matches.
        Log.i(TAG, "Purchase logged: " + sku + " price: " + priceAmountMicros + " " + currencyCode);
    }
}
