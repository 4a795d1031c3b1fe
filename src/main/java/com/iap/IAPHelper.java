/*
 * Singleton that connects the app's products to Play Billing and reports results to native code.
 * initWithProductIdentifiers must run first: it fills the product map, restores saved flags, and
 * sets the tracker and billing client that the later calls use. After connecting, it queries store
 * listings, and each response merges listing data and signature-verified owned purchases into the
 * shared SkuDetails objects. buyProduct either unlocks an owned product at once or starts the
 * billing flow. The result arrives in onPurchasesUpdated, which verifies, acknowledges, unlocks
 * through IAPHelperCallback and saves the flags.
 */
package com.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPHelper implements PurchasesUpdatedListener {
    private static final String  TAG                             = "IAPHelper";
    /**
     * Keyed by sku and holding the caller's own SkuDetails objects, so the updates made here also
     * show through the caller's list.
     */
    private final Map<String, SkuDetails> skuDetailsMap =  new HashMap<>();
    private                     Tracker  tracker                 = null;
    /**
     * Created on first use; onDestroy clears it, so a later getInstance returns a new helper that
     * is not yet initialized.
     */
    private static IAPHelper       instance;
    private                     BillingClient billingClient      = null;
    /**
     * Base64 text of an X.509-encoded RSA public key, used to check purchase signatures.
     */
    private                     String   publicKey               = null;


    private IAPHelper() {
    }

    public static IAPHelper getInstance() {
        if(null == instance) {
            instance = new IAPHelper();
        }
        return instance;
    }
    /**
     * Registers the products, restores their saved purchase state and connects to the billing service.
     */
    public void initWithProductIdentifiers(final String base64EncodedPublicKey, final List<SkuDetails> productList, Tracker tracker) {
        // The tracker must be set before loadData, which reads preferences through it; if two
        // products share a sku, the later one replaces the earlier in the map.
        this.tracker = tracker;
        this.publicKey = base64EncodedPublicKey;
        for(SkuDetails details : productList) {
            skuDetailsMap.put(details.getSku(), details);
        }
        // Saved flags are restored before connecting, so buyProduct can unlock owned products even
        // before the store answers.
        loadData();
        // This helper is the purchases listener, so billing flow results come back to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(tracker.getAppContext()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK result starts the queries; otherwise products keep their saved flags
                // and have no price or title.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "The Billing setup is finished and we have a good connection!");
                    IAPHelper.this.onSuccessfulConnection();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Sends two independent async queries: in-app with every registered sku, and subscriptions
     * with the subs list. Nothing adds to subs, so the second query asks for no skus. Each
     * response goes to handleSKUDetailsResponse.
     */
    private void onSuccessfulConnection() {
        List<String> skuList =  new ArrayList<>();
        List<String> subs = new ArrayList<>();
        for(SkuDetails value : skuDetailsMap.values()) {
            skuList.add(value.getSku());
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {

                        IAPHelper.this.handleSKUDetailsResponse(billingResult.getResponseCode(), skuDetailsList, BillingClient.SkuType.INAPP);
                    }
                }
        );

        params = SkuDetailsParams.newBuilder();
        params.setSkusList(subs).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                        IAPHelper.this.handleSKUDetailsResponse(billingResult.getResponseCode(), skuDetailsList, BillingClient.SkuType.SUBS);

                    }
                }
        );
    }

    /**
     * Synchronized so the two query responses update the map one at a time; responses after
     * onDestroy are ignored.
     */
    synchronized  private void handleSKUDetailsResponse(int responseCode, List<com.android.billingclient.api.SkuDetails> skuDetailsList, String skuType) {
        Log.d(TAG, "Query inventory finished: " + skuType);
        if (instance == null) return;
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            complain("Failed to query inventory: " + responseCode);
            return;
        }

        Log.w(TAG, "Query inventory was successful.");
        Log.w(TAG, "Initializing the SKU DETILAs");
        // Only owned purchases of this type that pass the signature check are matched; listing
        // entries for unregistered skus are skipped.
        final List<Purchase> purchases = verifiedPurchases(billingClient.queryPurchases(skuType));
        for (com.android.billingclient.api.SkuDetails details: skuDetailsList) {
            SkuDetails skuDetails = skuDetailsMap.get(details.getSku());
            if(null != skuDetails) {
                skuDetails.copyFrom(details);
                Log.w(TAG, "SKU Details: " + details);
                skuDetails.updateIsPurchased(purchases);
                Log.d(TAG, "INVENTORY DATA data sku: " + skuDetails.getSku() + " isPurchased = " + skuDetails.isPurchased());
            }
        }
    }

    /**
     * Returns null when there is no result or list; a purchase that fails verification is dropped
     * without a message.
     */
    private List<Purchase> verifiedPurchases(Purchase.PurchasesResult result) {
        if (result == null || result.getPurchasesList() == null) {
            return null;
        }
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : result.getPurchasesList()) {
            if (isSignatureValid(purchase)) {
                verified.add(purchase);
            }
        }
        return verified;
    }

    /**
     * Decodes the key on each call and checks the SHA1withRSA signature over the purchase's
     * original JSON. Any exception, such as bad Base64 or a bad key, yields false.
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature verification failed", e);
            return false;
        }
    }

    /**
     * An owned product is unlocked at once without going to the store. Otherwise the billing flow
     * is launched and the outcome comes back through onPurchasesUpdated. Any Throwable thrown here
     * is reported through complain.
     */
    public void buyProduct(final String sku) {
        try {
            Activity mainActivity = this.tracker.getActivity();
            Log.w(TAG, "The activity INstance for purchase: " + mainActivity);
            SkuDetails details = skuDetailsMap.get(sku);
            if ((null != details) && (details.isPurchased())) {
                Log.w(TAG, "Product: " + details.getSku() + " is purchased: " + details.isPurchased());
                IAPHelperCallback.productUnlocked(sku);

            } else {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details.getSkuDetails())
                        .build();
                billingClient.launchBillingFlow(mainActivity, flowParams);
            }
        }
        catch (Throwable throwable) {
            complain("Error launching purchase flow. Another async operation in progress.");
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.", throwable);
        }

    }

    /**
     * Logs the error and then passes it to alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Only logs the message; no dialog is shown.
     */
    void alert(String message) {
        Log.d(TAG, "Showing alert dialog: " + message);
    }
    /**
     * Clears only the singleton reference; the callbacks that check instance then ignore any later
     * results.
     */
    public void onDestroy() {
       instance = null;
    }

    // Stores the purchased flag of every product locally, keyed by its sku.
    void saveData() {
        // Uses the preferences file named after the application, the same one loadData reads.
        SharedPreferences.Editor spe = this.tracker.getAppContext().getSharedPreferences(this.tracker.getApplicationName(), Context.MODE_PRIVATE).edit();
        Set<String> keys = skuDetailsMap.keySet();
        for(String key : keys) {
            SkuDetails details = skuDetailsMap.get(key);
            spe.putBoolean(key, details.isPurchased());
            Log.i(TAG, "SAVED data: Key = " + key + " isPurchased = " + details.isPurchased());
        }
        // apply commits the edits in memory at once and writes them to disk in the background.
        spe.apply();
    }

    /**
     * A sku with no saved entry is treated as not purchased.
     */
    void loadData() {
        SharedPreferences sp = this.tracker.getAppContext().getSharedPreferences(this.tracker.getApplicationName(), Context.MODE_PRIVATE);
        Collection<SkuDetails> products = skuDetailsMap.values();
        for(SkuDetails details : products) {
            details.setPurchased(sp.getBoolean(details.getSku(), false));
        }
    }

    /**
     * Builds a JSON array with one object per product, such as
     * {"localizedTitle":"Gas","productIdentifier":"gas","formattedPrice":"$0.99","purchased":false}.
     * Before a listing arrives, the title and price are null, and org.json's put with null drops
     * those keys. A JSONException stops the loop, and the entries built so far are returned.
     */
    public String requestProductDetails() {
        JSONArray jProductDetails       = new JSONArray();
        try {
            Collection<SkuDetails> products = skuDetailsMap.values();
            for(SkuDetails details : products) {
                JSONObject object = new JSONObject();
                Log.e(TAG, "SKU DETAILS: " + details);
                object.put("localizedTitle", details.getTitle());
                object.put("productIdentifier", details.getSku());
                object.put("formattedPrice", details.getPrice());
                object.put("purchased", details.isPurchased());
                jProductDetails.put(object);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while converting the products", e);
        }

        String jsonString = jProductDetails.toString();
        Log.e(TAG, "JSON SKU DETAILS: " + jsonString);
        return jsonString;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d(TAG, "Purchase finished: " + result.getResponseCode() + ", purchase: " + purchases);

        // Results that arrive after onDestroy are dropped.
        if (instance == null) return;
        // Any other code, including a user cancel, or an OK with no list, is reported to native
        // code as a failure.
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            IAPHelperCallback.purchaseFailed();
            complain("Error purchasing: " + result.getResponseCode());
        }
    }

    /**
     * Only PURCHASED purchases are handled; pending ones are skipped until a later update. The
     * signature is checked before acknowledging. The flags are saved after every sku is handled.
     */
    private void handlePurchase(final Purchase purchase) {
        if(purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED) {
            if (!isSignatureValid(purchase)) {
                complain("Purchase signature could not be verified.");
                return;
            }
            this.acknowledgePurchase(purchase);

            for(String sku : purchase.getSkus()) {
                SkuDetails details = skuDetailsMap.get(sku);
                if (details != null) {
                    tracker.logPurchaseEvent(sku,
                            details.getPriceAmountMicros(),
                            details.getPriceCurrencyCode());
                    details.setPurchased(purchase);
                    IAPHelperCallback.productUnlocked(details.getSku());
                    Log.w(TAG, "IAP UNLOCKED: " + details.getSku() + " Purchased: " + details.isPurchased());
                } else {
                    // A sku missing from the map is still logged, with zero price and USD.
                    tracker.logPurchaseEvent(sku, 0L, "USD");
                }
            }

            Log.d(TAG, "Purchase successful.");
            Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
            alert("Thank you for upgrading to premium!");
            saveData();
        }
    }

    /**
     * Purchases that are already acknowledged are skipped; the async response is only logged on
     * OK.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        if(purchase.isAcknowledged()) return;
        final AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Purchase was successfully acknowledged!: " + purchase.getSkus());
                }

            }
        });
    }
}
