/*
 * Checks the purchase path through IAPHelper and its wrapper on a started MainActivity. It covers
 * the product listing with its purchased flags, purchases saved in SharedPreferences under the
 * app's label, and purchases reported to onPurchasesUpdated signed with a test RSA key. trustKey
 * must run before reportPurchase for a signature to verify. Checks read the product JSON from
 * requestProductDetails, the log or the saved preferences, after idle() has run the posted store
 * replies.
 */
package com.renlero.kidsenglish.grammarlearning.preposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.iap.IAPHelper;
import com.iap.IAPHelperWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PurchaseJobsTest extends StartedAppTest {
    /**
     * Taken from MainActivity so the tests follow its id list: FIRST is category_unlock_1 and
     * SECOND is category_unlock_2.
     */
    private static final String FIRST = MainActivity.CATEGORY_UNLOCK_SKUS[0];
    private static final String SECOND = MainActivity.CATEGORY_UNLOCK_SKUS[1];

    private static SharedPreferences savedPurchases() {
        Application app = RuntimeEnvironment.getApplication();
        // The same label MainActivity.getApplicationName returns, so these are the preferences the
        // app reads saved purchases from at start.
        String name = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static JSONObject product(String sku) throws Exception {
        // Reads a fresh listing on each call, so a flag changed since the last call shows up.
        // Returns null for an id not listed.
        JSONArray products = new JSONArray(IAPHelperWrapper.requestProductDetails());
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productIdentifier").equals(sku)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** Test code alone makes a key pair; the app holds no key that verifies a purchase. */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA. Each call makes a new pair, so one pair's private key never matches
        // another pair's public key.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** Hands the test's public key to the started app, as the app hands its own. */
    private static void trustKey(MainActivity activity, KeyPair keys) {
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // Passing the encoded public key to initWithProductIdentifiers is how the test's key
        // reaches the helper. idle() lets the re-init's posted replies arrive before a purchase is
        // reported.
        IAPHelper.getInstance().initWithProductIdentifiers(publicKey, MainActivity.products(), activity);
        idle();
    }

    private static void reportPurchase(String sku, PrivateKey signingKey) throws Exception {
        // productIds, purchaseToken and purchaseState are the fields Purchase reads. For
        // category_unlock_2, for example, the token is "token-category_unlock_2" and the state is
        // PURCHASED.
        String json = "{\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}";
        // The signature covers exactly these UTF-8 bytes, which Purchase keeps as getOriginalJson.
        // Any change to the text after signing stops it from matching.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signingKey);
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        Purchase purchase = new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the helper's listener directly with an OK result, as the billing client does when
        // a purchase completes.
        IAPHelper.getInstance().onPurchasesUpdated(ok, Collections.singletonList(purchase));
        idle();
    }

    @Test
    public void savedPurchaseComesBackWithTheListing() throws Exception {
        // Saved before start(), so the app finds FIRST already bought when it builds its listing.
        savedPurchases().edit().putBoolean(FIRST, true).commit();
        start();
        assertTrue(product(FIRST).getBoolean("purchased"));
        assertFalse(product(SECOND).getBoolean("purchased"));
        assertEquals("Unlock Category 2", product(SECOND).getString("localizedTitle"));
        assertEquals("$1.99", product(SECOND).getString("formattedPrice"));
    }

    @Test
    public void productDetailsListEveryProduct() throws Exception {
        start();
        JSONArray products = new JSONArray(IAPHelperWrapper.requestProductDetails());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // Exactly four keys per product (productIdentifier, localizedTitle, formattedPrice,
            // purchased); any extra or missing key fails.
            assertEquals(4, product.length());
            assertFalse(product.getString("localizedTitle").isEmpty());
            assertTrue(product.getString("formattedPrice").startsWith("$"));
            assertFalse(product.getBoolean("purchased"));
            ids.add(product.getString("productIdentifier"));
        }
        // Comparing sets ignores the order of the listing.
        assertEquals(new HashSet<>(Arrays.asList(FIRST, SECOND)), ids);
    }

    @Test
    public void verifiedPurchaseIsAcknowledgedLoggedUnlockedAndSaved() throws Exception {
        KeyPair keys = keyPair();
        trustKey(start(), keys);
        reportPurchase(SECOND, keys.getPrivate());
        assertNotNull(log("IAPHelper", "Purchase was successfully acknowledged!"));
        // 1990000 micros is $1.99, the listed price of SECOND, logged with its currency USD.
        assertNotNull(log("MainActivity", "Purchase logged: " + SECOND + " price: 1990000 USD"));
        assertNotNull(log("IAPHelperCallback", "Before the product unlocked call: " + SECOND));
        assertTrue(product(SECOND).getBoolean("purchased"));
        assertFalse(product(FIRST).getBoolean("purchased"));

        // A new activity must read SECOND back as bought, so the purchase has to be saved, not
        // only held in memory.
        destroy();
        start();
        assertTrue(product(SECOND).getBoolean("purchased"));
    }

    @Test
    public void unpaidFlowFailsWhileAPurchasedProductUnlocksAtOnce() throws Exception {
        savedPurchases().edit().putBoolean(FIRST, true).commit();
        start();
        // FIRST is already saved as bought, so the test expects an immediate unlock with no
        // billing flow, and hence no "Before the call" line.
        IAPHelperWrapper.buyProduct(FIRST);
        idle();
        assertNotNull(log("IAPHelperCallback", "Before the product unlocked call: " + FIRST));
        assertNull(log("IAPHelperCallback", "Before the call"));

        // SECOND goes through launchBillingFlow, which posts USER_CANCELED. That failure reaches
        // the native call and ends in UnsatisfiedLinkError, since no engine is loaded.
        IAPHelperWrapper.buyProduct(SECOND);
        idle();
        assertTrue(log("IAPHelperCallback", "GOT THE ERROR ON JNI").throwable instanceof UnsatisfiedLinkError);
        assertNotNull(log("IAPHelperCallback", "Before the call"));
        assertNull(log("IAPHelperCallback", "Before the product unlocked call: " + SECOND));
        assertFalse(product(SECOND).getBoolean("purchased"));
    }

    @Test
    public void badSignatureAndUnknownProductChangeNothing() throws Exception {
        trustKey(start(), keyPair());
        // A second, fresh key pair signs here, so the signature doesn't match the key trusted just
        // before.
        reportPurchase(FIRST, keyPair().getPrivate());
        assertNotNull(log("IAPHelper", "Purchase signature could not be verified."));
        assertNull(log("IAPHelperCallback", "Before the product unlocked call"));
        assertFalse(product(FIRST).getBoolean("purchased"));
        // contains rather than getBoolean: nothing may be written for FIRST at all, not even
        // false.
        assertFalse(savedPurchases().contains(FIRST));

        // An id missing from the listing has no details, and the test expects an error log and no
        // native call.
        IAPHelperWrapper.buyProduct("no_such_product");
        idle();
        assertNotNull(log("IAPHelper", "Error launching purchase flow."));
        assertNull(log("IAPHelperCallback", "Before the call"));
    }
}
