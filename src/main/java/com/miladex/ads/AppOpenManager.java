package com.miladex.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.miladex.base.BaseApplication;

import java.util.Date;

import app.action.Logger;

/** Prefetches App Open Ads. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * The unit id is the shared prefix followed by the open-ad id. Both come from string resources
     * that are read once, when AdIds initializes.
     */
    private static final String adUnitId = AdIds.adIdPrefix + AdIds.openAdId;
    /**
     * This flag is static, so every AppOpenManager instance shares it.
     */
    private static boolean isAdShowing;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final BaseApplication application;
    private Activity currentActivity;
    /**
     * Epoch milliseconds at which the cached ad arrived. It stays 0 until the first load succeeds.
     */
    private long loadTime = 0;

    public AppOpenManager(BaseApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create Ad Request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if the ad was loaded within the given number of hours.
     **/
    private boolean wasLoadedWithin(long hours) {
        // With hours = 4 the limit is 14,400,000 ms. An ad loaded 3 h 59 min ago passes; one
        // loaded exactly 4 h ago does not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        return (dateDifference < (DateUtils.HOUR_IN_MILLIS * hours));
    }

    /**
     * Request an ad.
     **/
    public void loadAd() {
        // Do not load an ad if an unused one is still available.
        if (isAdAvailable()) {
            return;
        }

        // A new callback is made for every request. A failed load leaves appOpenAd and loadTime
        // unchanged, so the next show attempt requests again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.

                        Logger.e("Ads: onAppOpenAdLoaded");
                        appOpenAd = ad;
                        // The four-hour freshness window in isAdAvailable counts from this
                        // timestamp.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Called when an app open ad has failed to load.
                        Logger.e("Ads: onAppOpenAdFailedToLoad: " + error);
                    }
                };
        AdRequest request = createAdRequest();
        // Loads with the application context in portrait orientation. Nothing is shown here.
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     **/
    public boolean isAdAvailable() {
        // An ad held longer than four hours counts as unavailable, so the next show attempt
        // requests a replacement.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Show the ad if one isn't already showing.
     **/
    public void showAdIfAvailable() {
        // With ads disabled, nothing is shown and nothing is fetched.
        if (!AdsManager.isAdsEnabled()) {
            return;
        }
        // If the app open ad is already showing, do not show the ad again.
        if (isAdShowing || !isAdAvailable()) {
            Logger.e("Ads: Can not show open, fetch new");
            // A showing ad and a missing or stale ad both lead to a new request, so a later app
            // start can show it.
            loadAd();
            return;
        }

        Logger.e("Ads: Will show open ads.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        // Both fields must be cleared before loadAd, because loadAd returns early
                        // while an unused ad is still available.
                        isAdShowing = false;

                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show. The ad is single-use, so
                        // it is dropped and the next show attempt requests a new one.
                        Logger.e("Ads: onAdFailedToShowFullScreenContent: " + adError);
                        appOpenAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isAdShowing = true;
                    }
                };
        // The callback is attached before show so the dismiss event, which clears the ad and
        // starts the next load, is not missed.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // currentActivity is the last started or resumed activity. It becomes null when that
        // activity is destroyed.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on every ON_START event passed in by the lifecycle adapter.
        showAdIfAvailable();
        Logger.e("Ads: on App Start");
    }
}
