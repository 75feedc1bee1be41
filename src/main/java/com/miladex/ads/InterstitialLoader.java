package com.miladex.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.action.CrashLogger;
import app.action.Logger;

import analytics.Analytics;

/**
 * Holds at most one loaded interstitial for one ad unit. isPreAd only selects which last-shown
 * time is recorded on dismissal.
 */
public class InterstitialLoader {
    private final Activity activity;
    private final String adUnitId;
    private final boolean isPreAd;
    private InterstitialAd interstitialAd;
    /**
     * Set when show finds no ad ready. The next successful load shows the ad at once and clears
     * the flag.
     */
    private boolean showWhenLoaded;

    public InterstitialLoader(Activity activity, String adUnitId, boolean isPreAd) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.isPreAd = isPreAd;
    }

    public void loadAd() {
        Logger.e("AdsUtils requestNew pre: " + isPreAd);
        AdRequest adRequest = AdsManager.getInstance().createAdRequest();

        try {
            Analytics.logEvent("AD_INTERSTITIAL_REQUEST");
            // Loading is asynchronous, and the result arrives in loadCallback. Exceptions thrown
            // here are logged and dropped.
            InterstitialAd.load(activity,
                    adUnitId, adRequest,
                    loadCallback
            );
        } catch (Exception ex) {
            Analytics.logEvent("ERR_AD_INTERSTITIAL_GET");
            CrashLogger.logException(ex);
        }
    }

    public void show() {
        if (interstitialAd != null) {
            Analytics.logEvent("AD_INTERSTITIAL_SHOWN");
            interstitialAd.show(activity);
        } else {
            // A failed load leaves this flag set, so it applies to whichever load succeeds next.
            showWhenLoaded = true;
            loadAd();
        }
    }

    // Callback to execute once the ad loads.
    InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            Logger.e("Ads: _interListener onAdLoaded");
            interstitialAd = ad;

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger.e("Ads: _interListener onAdClosed");
                    if (isPreAd) {
                        // Timestamps are recorded at dismissal, so AdsManager's cooldown counts
                        // from when the user closed the ad.
                        AdsManager.recordPreShown();
                    } else {
                        AdsManager.recordInterstitialShown();
                    }

                    // A fresh ad is requested right after dismissal so a later show can find one
                    // ready.
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad shows, because an interstitial is shown only once.
                    // A show call during display starts a new load.
                    interstitialAd = null;
                }
            });

            if (showWhenLoaded) {
                showWhenLoaded = false;
                interstitialAd.show(activity);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Logger.e("Ads: _interListener onAdFailedToLoad");

            interstitialAd = null;
        }
    };
}
