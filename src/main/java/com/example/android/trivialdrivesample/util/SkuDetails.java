/*
 * Local model of one store product, built from its sku and a starting purchased flag. copyFrom
 * fills in the price, title and description from the billing library's listing. setPurchased and
 * updateIsPurchased change the purchased flag and purchase token. The two kinds of update touch
 * separate fields, so they can run in either order.
 */
package com.example.android.trivialdrivesample.util;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * A sku that is available for purchase from the app store.
 */
public class SkuDetails {

    private final static String  TAG = "SkuDetails";
    private String mPrice;
    /**
     * Price in micros, millionths of the currency unit, so 990000 means 0.99 in the currency held
     * in mPriceCurrencyCode.
     */
    private long   mPriceAmountMicros;
    private String mPriceCurrencyCode;
    private String mDescription;
    private String mSku;
    private String mTitle;
    /**
     * The library's own listing object, kept so it can be handed to the billing flow; it is null
     * until copyFrom receives a non-null listing.
     */
    private com.android.billingclient.api.SkuDetails mSkuDetails;
    private boolean mPurchased;
    /**
     * Token of the matched purchase; it is null until a purchase sets it and again after
     * setPurchased(null).
     */
    private String mPurchaseToken;

    /**
     * Only the sku and flag are set here; price, title and description stay null, and the micros
     * stay zero, until copyFrom runs.
     */
    public SkuDetails(String sku, boolean purchased) {
        mSku = sku;
        mPurchased = purchased;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " isPurchased: " + mPurchased;
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public void setPurchased(boolean purchased) {
        this.mPurchased = purchased;
    }

    // Copies the store listing data; the purchased state is left untouched.
    public void copyFrom(com.android.billingclient.api.SkuDetails details) {
        if (details == null) {
            return;
        }

        mPrice = details.getPrice();
        mPriceAmountMicros = details.getPriceAmountMicros();
        mPriceCurrencyCode = details.getPriceCurrencyCode();
        mTitle = details.getTitle();
        mDescription = details.getDescription();
        mSkuDetails = details;
    }

    /**
     * A null result is ignored; otherwise the result's purchase list is handled by the list
     * overload.
     */
    public void updateIsPurchased(Purchase.PurchasesResult purchases) {
        if (purchases == null) {
            return;
        }
        this.updateIsPurchased(purchases.getPurchasesList());
    }

    /**
     * Checks each sku of each purchase against this sku; the first match sets the flag and token
     * and stops. With no match, or a null list, the flag and token keep their earlier values, so a
     * flag restored as true stays true.
     */
    public void updateIsPurchased(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }

        for (Purchase purchase: purchases) {
            for (String sku: purchase.getSkus()) {
                Log.i(TAG, "Updating purchased value for: " + sku);
                if(sku.equals(this.getSku())) {
                    Log.i(TAG, "Updating purchased value for: " + this.mSku + " Value: " + purchase);
                    this.setPurchased(purchase);
                    return;
                }
            }
        }
        Log.i(TAG, "Not purchased: " + this.mSku);
    }

    /**
     * A non-null purchase sets the flag to true and takes its token; null clears both.
     */
    public void setPurchased(Purchase purchase) {
        if (purchase != null) {
            this.setPurchased(true);
            this.setPurchasedToken(purchase.getPurchaseToken());
        } else {
            this.setPurchased(false);
            this.setPurchasedToken(null);
        }
    }

    public void setPurchasedToken(String purchasedToken) {
        this.mPurchaseToken = purchasedToken;
    }

    public String getPurchasedToken() {
        return this.mPurchaseToken;
    }

    public com.android.billingclient.api.SkuDetails getSkuDetails() {
        return mSkuDetails;
    }
}
