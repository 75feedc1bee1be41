/*
 * Robolectric tests of the ad stack. They cover AdsManager's start-up settings, the preloaded
 * interstitial and consent forms, the cooldown and error rules for interstitials, and banners that
 * follow purchase state. They also cover app-open ads when the app comes back and the combo
 * banner's close-and-return cycle. Each config sets hideAdsForNewUser to 0, so AdPolicy allows ads
 * from the day of install. An ad is detected as a dialog showing the text "Ad".
 */
package com.miladex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.Purchase;
import com.miladex.base.BaseApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.main.AppPrefs;
import tv.familynk.Fresh;
import tv.familynk.Start;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public Fresh fresh = new Fresh();

    /**
     * Counts as an ad only if the dialog is showing and its view contains the Ad text.
     */
    private static boolean adShown(Dialog dialog) {
        return dialog != null && dialog.isShowing() && Fresh.shows(dialog.getWindow().getDecorView(), "Ad");
    }

    @Test
    public void startReadsModePreloadsAndAsksConsent() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0, \"preAdType2\": 1}");
        Activity main = Start.launch();
        AdsManager ads = AdsManager.getInstance();
        assertEquals(3, ads.adShowMode);
        // The config key preAdType2 becomes preAdType 1.
        assertEquals(1, ads.preAdType);
        ads.showPreInterstitial();
        assertTrue(adShown(ShadowDialog.getLatestDialog()));

        FormError[] consent = {new FormError("unset")};
        // On success the consent callback replaces the placeholder error with null.
        ads.requestConsent(main, error -> consent[0] = error);
        assertNull(consent[0]);
        boolean[] closed = {false};
        // The privacy form's callback fires only after the form is dismissed and the main looper
        // runs.
        ads.showPrivacyOptions(main, error -> closed[0] = true);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(Fresh.shows(form.getWindow().getDecorView(), "Privacy options"));
        form.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(closed[0]);
    }

    @Test
    public void interstitialsKeepCooldownSkipAfterErrorAndShowWhenLoaded() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0, \"preAdType2\": 1, \"ads_cooldown\": 5}");
        Start.launch();
        AdsManager ads = AdsManager.getInstance();
        ads.showPreInterstitial();
        Dialog pre = ShadowDialog.getLatestDialog();
        pre.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing the pre-interstitial stores its time. A second call within the cooldown of 5
        // shows no new dialog.
        assertTrue(AppPrefs.getMainPrefs().getLong("PREF_LAST_PRE_TIME", 0) > 0);
        ads.showPreInterstitial();
        assertSame(pre, ShadowDialog.getLatestDialog());

        // After markAdError the next interstitial is skipped, and the call after that shows one.
        ads.markAdError();
        ads.showInterstitial();
        assertSame(pre, ShadowDialog.getLatestDialog());
        ads.showInterstitial();
        Dialog regular = ShadowDialog.getLatestDialog();
        assertTrue(adShown(regular) && regular != pre);

        // Calling again right away shows nothing new. A fresh ad appears only after the main
        // looper idles.
        ads.showInterstitial();
        assertSame(regular, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper();
        assertNotSame(regular, ShadowDialog.getLatestDialog());
        assertTrue(adShown(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void bannersFollowTheAdsState() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0, \"exit_banner\": true}");
        Activity main = Start.launch();
        AdsManager ads = AdsManager.getInstance();
        FrameLayout box = new FrameLayout(main);
        View banner = ads.createBanner(box);
        assertSame(banner, box.getChildAt(0));
        // The banner is added hidden and placed at the bottom center.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(ads.showExitBanner(main));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ads.getExitBanner().getChildCount());
        View view = new View(main);
        view.setVisibility(View.GONE);
        ads.updateViewVisibility(view);
        assertEquals(View.VISIBLE, view.getVisibility());

        // A gold_monthly4 purchase turns ads off: ad views are hidden, createBanner returns null
        // and showExitBanner returns false.
        PurchaseManager.getInstance().setPurchase(new Purchase("{\"productId\": \"gold_monthly4\"}", ""));
        ads.updateViewVisibility(view);
        assertEquals(View.GONE, view.getVisibility());
        assertNull(ads.createBanner(box));
        assertFalse(ads.showExitBanner(main));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0}");
        // the host installs the manifest's providers; this one starts ProcessLifecycleOwner
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tv.familynk.lifecycle-process");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // Going to the background for a second and coming back shows an app-open ad. A second
        // cycle shows a new one, not the dismissed dialog.
        app.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.restart().resume();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(adShown(ad));
        ad.dismiss();
        app.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.restart().resume();
        assertTrue(adShown(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != ad);
    }

    @Test
    public void forcedAdsWithoutConsentShowNoPreInterstitial() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0, \"preAdType2\": 1}");
        // A consent state that forbids ad requests, even with ads forced on, keeps the
        // pre-interstitial from showing.
        ReflectionHelpers.setField(AdsManager.getInstance(), "consentInformation", new ConsentInformation() {
            @Override
            public boolean canRequestAds() {
                return false;
            }
        });
        AdsManager.adsForced = true;
        Start.launch();
        AdsManager.getInstance().showPreInterstitial();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDropped() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0}");
        AppOpenManager open = new AppOpenManager((BaseApplication) RuntimeEnvironment.getApplication());
        open.loadAd();
        ShadowLooper.idleMainLooper();
        assertTrue(open.isAdAvailable());
        // no activity has started since: the show fails
        open.showAdIfAvailable();
        // A failed show drops the loaded ad.
        assertFalse(open.isAdAvailable());
    }

    @Test
    public void comboBannerSwitchesFromLargeToSmallAndComesBack() throws Exception {
        Fresh.config("{\"hideAdsForNewUser\": 0}");
        ComboBannerView combo = new ComboBannerView(Start.launch(), null);
        // The large banner is visible at once. Its close button appears only after the looper
        // runs.
        assertEquals(View.VISIBLE, combo._adsContainerLarge.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, combo._adCloseBtLarge.getVisibility());
        // Closing the large banner shows the small one. Closing the small one hides it until 60
        // seconds of looper time bring it back.
        combo._adCloseBtLarge.performClick();
        assertEquals(View.GONE, combo._adsContainerLarge.getVisibility());
        assertEquals(View.VISIBLE, combo._adsContainer.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, combo._adCloseBt.getVisibility());
        combo._adCloseBt.performClick();
        assertEquals(View.GONE, combo._adsContainer.getVisibility());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, combo._adsContainer.getVisibility());
    }
}
