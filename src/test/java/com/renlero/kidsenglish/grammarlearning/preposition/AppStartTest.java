/*
 * Starts MainActivity once and checks start-up end to end. The frame layout must be the content
 * view's first child, with two holders that each hold an AdView. The purchase wrapper must list
 * both products with their titles and prices. After the activity is destroyed, both helper
 * singletons must start over.
 */
package com.renlero.kidsenglish.grammarlearning.preposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.admob.AdmobHelper;
import com.google.android.gms.ads.AdView;
import com.iap.IAPHelper;
import com.iap.IAPHelperWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AppStartTest extends StartedAppTest {

    @Test
    public void launcherStartsBothHelpersInItsFrameLayout() throws Exception {
        MainActivity activity = start();
        // BuildConfig.APPLICATION_ID comes from the build, so this confirms the test runs against
        // this app's package.
        assertEquals(BuildConfig.APPLICATION_ID, activity.getPackageName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getFrameLayout(), content.getChildAt(0));
        assertEquals(2, activity.getFrameLayout().getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup holder = (ViewGroup) activity.getFrameLayout().getChildAt(i);
            assertEquals(AdView.class, holder.getChildAt(0).getClass());
        }

        // No idle() runs between start() and this read, so the test relies on the listing having
        // arrived during start().
        JSONArray products = new JSONArray(IAPHelperWrapper.requestProductDetails());
        assertEquals(2, products.length());
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // Any id other than category_unlock_1 is treated as the second product; the exact id
            // set is checked in PurchaseJobsTest.
            boolean first = product.getString("productIdentifier").equals("category_unlock_1");
            assertEquals(first ? "Unlock Category 1" : "Unlock Category 2", product.getString("localizedTitle"));
            assertEquals(first ? "$0.99" : "$1.99", product.getString("formattedPrice"));
        }

        AdmobHelper ads = AdmobHelper.getInstance();
        IAPHelper purchases = IAPHelper.getInstance();
        destroy();
        // assertNotSame after destroy() means each getInstance call made afterwards returns a new
        // object.
        assertNotSame(ads, AdmobHelper.getInstance());
        assertNotSame(purchases, IAPHelper.getInstance());
    }
}
