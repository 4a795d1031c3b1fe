/*
 * Drives the ad wrapper's static calls on a started MainActivity and checks the results through
 * the view tree and the log. The frame holds two holders: index 0 for the bottom banner and 1 for
 * the top rectangle, each with its AdView as child 0. Full-screen ads are checked by counting log
 * lines. idle() lets posted load results arrive, so a later show finds a loaded ad.
 */
package com.renlero.kidsenglish.grammarlearning.preposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.admob.AdmobHelper;
import com.admob.AdmobHelperWrapper;

import org.junit.Test;

public class AdJobsTest extends StartedAppTest {

    private static View adView(MainActivity activity, int index) {
        // Child 0 of the holder at the given index: index 0 gives the banner, index 1 the
        // rectangle.
        return ((ViewGroup) activity.getFrameLayout().getChildAt(index)).getChildAt(0);
    }

    /** The banner at index, of its height in dp, stands alone at its edge of the frame, gone until shown. */
    private void showsAndHides(int index, int heightDp, int edgeRule, Runnable show, Runnable hide) {
        MainActivity activity = start();
        View ad = adView(activity, index);
        // getRules()[rule] is non-zero only when that rule is set, so this checks which edge the
        // ad is aligned to.
        assertTrue(((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[edgeRule] != 0);
        assertEquals(View.GONE, ad.getVisibility());
        show.run();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // UNSPECIFIED lets the view pick its own size. At density 2, for example, 50 dp would
        // measure Math.round(100.0) = 100 px.
        ad.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(Math.round(heightDp * ad.getResources().getDisplayMetrics().density), ad.getMeasuredHeight());
        // 1 - index picks the other banner (0 gives 1, 1 gives 0): showing one must leave the
        // other gone.
        assertEquals(View.GONE, adView(activity, 1 - index).getVisibility());
        hide.run();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void bottomBannerShowsAndHides() {
        showsAndHides(0, 50, RelativeLayout.ALIGN_PARENT_BOTTOM, AdmobHelperWrapper::showBannerAd, AdmobHelperWrapper::hideBannerAd);
    }

    @Test
    public void topRectangleBannerShowsAndHides() {
        showsAndHides(1, 250, RelativeLayout.ALIGN_PARENT_TOP, AdmobHelperWrapper::showRectangleBannerAd,
                AdmobHelperWrapper::hideRectangleBannerAd);
    }

    @Test
    public void interstitialShowsOnceAndTheNextLoadsAfterDismissal() {
        start();
        AdmobHelperWrapper.showInterstitialAd();
        // Both counts reach 1 with no idle() in between, so the test expects show and dismissal to
        // be logged during the call itself.
        assertEquals(1, count("TAG", "The ad was shown."));
        assertEquals(1, count("TAG", "The ad was dismissed."));

        // The next ad is still loading.
        AdmobHelperWrapper.showInterstitialAd();
        assertEquals(1, count("TAG", "The ad was shown."));
        assertEquals(1, count("TAG", "The interstitial ad wasn't ready yet."));

        // idle() runs the load posted by the second call, so the third call finds an ad and the
        // shown count goes from 1 to 2.
        idle();
        AdmobHelperWrapper.showInterstitialAd();
        assertEquals(2, count("TAG", "The ad was shown."));
    }

    @Test
    public void rewardReachesTheEngineBoundary() {
        start();
        AdmobHelperWrapper.showRewardedAd();
        assertEquals(1, count("AdmobHelper", "onAdShowedFullScreenContent"));
        // No engine is loaded here: the native call ends in the logged error.
        assertTrue(log("AdmobHelperCallback", "GOT THE ERROR ON JNI").throwable instanceof UnsatisfiedLinkError);

        // The next ad is still loading: this call starts a load and a later call shows it.
        AdmobHelperWrapper.showRewardedAd();
        assertNotNull(log("AdmobHelper", "The rewarded ad wasn't ready yet."));
        idle();
        AdmobHelperWrapper.showRewardedAd();
        // Two errors in all, one from the first show and one from the third. The second show found
        // no ad and reached no native call.
        assertEquals(2, count("AdmobHelperCallback", "GOT THE ERROR ON JNI"));
    }

    @Test
    public void failedLoadsAreLoggedAndNothingShows() {
        MainActivity activity = start();
        // Later counts are taken against this baseline, so lines logged before the re-init don't
        // skew them.
        int failures = count("AdmobHelper", "The ad unit id is empty.");
        AdmobHelper.getInstance().initAllAds("", "", "", "", activity);
        idle();
        // With all four ids empty, the test expects two failure lines here. The later failures + 4
        // adds the two loads started by the two shows below.
        assertEquals(failures + 2, count("AdmobHelper", "The ad unit id is empty."));

        AdmobHelperWrapper.showInterstitialAd();
        AdmobHelperWrapper.showRewardedAd();
        idle();
        assertEquals(0, count("TAG", "The ad was shown."));
        assertEquals(0, count("AdmobHelper", "onAdShowedFullScreenContent"));
        assertNotEquals(0, count("TAG", "The interstitial ad wasn't ready yet."));
        // Each show that finds no ad loads again, so a failed first load doesn't end that ad.
        assertEquals(failures + 4, count("AdmobHelper", "The ad unit id is empty."));
    }
}
