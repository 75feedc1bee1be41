package com.miladex.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.miladex.base.BaseApplication;
import com.miladex.billing.PurchaseManager;

import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.RemoteConfig;

import app.action.CrashLogger;
import app.action.Logger;
import app.action.ViewUtils;

import util.StringUtils;

import analytics.Analytics;

import policy.AdPolicy;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import tv.familynk.R;

public class AdsManager {
    public interface ConsentCallback {
        void onConsentResult(FormError formError);
    }

    private static AdsManager instance;

    /**
     * When set, ads count as enabled whatever the plan, policy or consent. The pre-interstitial
     * cooldown also drops to one minute.
     */
    public static boolean adsForced;
    /**
     * Set by markAdError. The next showInterstitial call is skipped and resets it.
     */
    private boolean adErrorSkip = false;

    private ConsentInformation consentInformation;

    private boolean hasPendingFlag;

    private Activity currentActivity;

    private String nativeAdId = AdIds.nativeLargeId;

    /**
     * getAdFrequency returns this value except on the standard build, where it returns 0.
     */
    private int adFrequency = 12;

    private boolean initialized;

    private InterstitialLoader interstitialLoader;
    private InterstitialLoader preInterstitialLoader;

    /**
     * From remote config "show_ads". 0 shows no interstitials, 1 only the pre-interstitial, 2 only
     * the regular one, and 3 both.
     */
    int adShowMode;
    /**
     * From remote config "preAdType2". The pre-interstitial needs 1, and ComboBannerView shows its
     * large banner on 0.
     */
    public int preAdType;
    private AdView exitBannerView;

    private static boolean isExitBannerEnabled() {
        if (!isAdsEnabled()) return false;
        return RemoteConfig.getInstance().getRemoteBoolean("exit_banner");
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }

        return instance;
    }

    public AdsManager() {
        // Consent state is fetched once here; canRequestAds and the privacy checks all go through
        // this object.
        consentInformation = UserMessagingPlatform.getConsentInformation(BaseApplication.getInstance());
    }

    private static void notifyConsentCallback(ConsentCallback callback, FormError formError) {
        callback.onConsentResult(formError);
    }

    private static void showConsentForm(Activity activity, ConsentCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> notifyConsentCallback(callback, formError));
    }

    private static void notifyConsentFailure(ConsentCallback callback, FormError formError) {
        callback.onConsentResult(formError);
    }

    public static void recordInterstitialShown() {
        AppPrefs.putSharedLong("PREF_LAST_INTER_TIME", System.currentTimeMillis());
    }

    public static void recordPreShown() {
        AppPrefs.putSharedLong("PREF_LAST_PRE_TIME", System.currentTimeMillis());
    }

    private static void logInitStatus(InitializationStatus initializationStatus) {
        Logger.e("Ads onInitializationComplete: " + initializationStatus);
    }

    public static boolean isAdsEnabled() {
        // Forcing overrides everything. Otherwise the user must have no plan, policy must allow
        // ads, and consent must permit requests. This also creates the singleton if needed.
        return adsForced || (PurchaseManager.getInstance().hasNoPlan()
                && AdPolicy.allowsAds() && getInstance().canRequestAds());
    }

    public void showPrivacyOptions(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    public View createBanner(ViewGroup container) {
        return createBannerView(container, false);
    }

    public View createBannerView(ViewGroup container, boolean isTop) {
        if (!AdsManager.isAdsEnabled()) return null;

        // The banner is built on the activity last passed to init.
        AdView bannerAdView = new AdView(currentActivity);
        AdSize adSize = DeviceInfo.isFamilyPartner() ? AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE;
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(AdIds.adIdPrefix + AdIds.bannerId);
        addBanner(container, bannerAdView);
        return bannerAdView;
    }

    public void removeBanner(ViewGroup container, View banner) {
        container.removeView(banner);
    }

    public void showInterstitial() {
        if (!AdsManager.isAdsEnabled()) {
            Analytics.logToggle("AD_SHOULD_NOT_SHOW", AdsManager.isAdsEnabled());
            return;
        }
        if (adShowMode == 0 || adShowMode == 1) return;

        if (adErrorSkip) {
            adErrorSkip = false;
            Logger.e("AdsUtils skip ad on error");
            Analytics.logEvent("ERR_AD_INTERSTITIAL_SKIPPED");
            return;
        }

        SharedPreferences pref = AppPrefs.getMainPrefs();
        final long lastADTime = pref.getLong("PREF_LAST_INTER_TIME", 0);
        long remoteInterval = RemoteConfig.getInstance().getRemoteLong("ads_cooldown");
        // The cooldown is in minutes. With ads_cooldown = 5, interstitials are held back for
        // 300,000 ms after the last dismissal recorded by recordInterstitialShown.
        if (System.currentTimeMillis() - lastADTime < remoteInterval * DateUtils.MINUTE_IN_MILLIS) return;

        // Show failures are logged and reported, not thrown.
        try {
            interstitialLoader.show();
        } catch (Exception ex) {
            Analytics.logEvent("ERR_AD_INTERSTITIAL_SHOW");
            CrashLogger.logException(ex);
        }
    }


    public void showPreInterstitial() {
        if (!AdsManager.isAdsEnabled()) return;

        if (adShowMode == 0 || adShowMode == 2) return;
        if (preAdType != 1) return;

        SharedPreferences pref = AppPrefs.getMainPrefs();
        final long lastADTime = pref.getLong("PREF_LAST_PRE_TIME", 0);
        // Forced ads use a one-minute cooldown instead of the remote value.
        long adCooldown = adsForced ? 1 : RemoteConfig.getInstance().getRemoteLong("ads_cooldown");
        if (System.currentTimeMillis() - lastADTime < adCooldown * DateUtils.MINUTE_IN_MILLIS) return;
        // init makes the loader only when consent permits requests, which forced ads skip.
        if (preInterstitialLoader == null) return;

        preInterstitialLoader.show();
    }

    public void updateViewVisibility(View view) {
        if (!AdsManager.isAdsEnabled()) {
            ViewUtils.setVisible(view, false);
        } else {
            ViewUtils.setVisible(view, true);
        }
    }

    void addBanner(ViewGroup container, View banner) {
        if (banner != null) {
            int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    gravity);

            // The banner is added hidden; this method never makes it visible.
            ViewUtils.setVisible(banner, false);

            container.addView(banner, flp);
        }
    }

    public AdRequest createAdRequest() {
        return buildAdRequest();
    }

    AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsent(Activity activity, ConsentCallback callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(
                activity, params,
                () -> showConsentForm(activity, callback),
                formError -> notifyConsentFailure(callback, formError));
    }

    public AdView getExitBanner() {
        return exitBannerView;
    }

    public int getAdFrequency() {
        return DeviceInfo.isStandardBuild() ? 0 : adFrequency;
    }

    public boolean showExitBanner(Activity activity) {
        if (!isExitBannerEnabled()) {
            exitBannerView = null;
            return false;
        }

        exitBannerView = new AdView(activity);
        exitBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // Loading starts right away. getExitBanner returns this view, or null if the last call
        // found the exit banner disabled.
        exitBannerView.setAdUnitId(AdIds.adIdPrefix + BaseApplication.getString2(R.string.banner_exit_id));

        exitBannerView.loadAd(createAdRequest());
        return true;
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void markAdError() {
        Analytics.logEvent("AD_ON_ERROR");
        adErrorSkip = true;
    }

    public void init(Activity activity) {

        currentActivity = activity;
        // The mode values are refreshed on every init, even when the checks below skip setup.
        adShowMode = (int) RemoteConfig.getInstance().getRemoteLong("show_ads");
        preAdType = (int) RemoteConfig.getInstance().getRemoteLong("preAdType2");
        // Once initialized, a later init with ads disabled stops here. Before that, setup still
        // runs whenever consent allows requests.
        if (!isAdsEnabled() && initialized) return;
        if (!canRequestAds()) return;

        try {
            MobileAds.initialize(BaseApplication.getInstance(), AdsManager::logInitStatus);

            MobileAds.setAppMuted(true);

            String preInterstitialUnitId = AdIds.adIdPrefix + AdIds.interstitialId;
            String interstitialUnitId = AdIds.adIdPrefix + AdIds.interstitialId2;

            // Unit id one feeds the pre-interstitial and id two the regular one. Both loaders are
            // replaced each time init gets this far.
            preInterstitialLoader = new InterstitialLoader(activity, preInterstitialUnitId, true);
            interstitialLoader = new InterstitialLoader(activity, interstitialUnitId, false);
            if (preAdType == 1 && (adShowMode == 1 || adShowMode == 3)) {
                preInterstitialLoader.loadAd();
            }

            if (adShowMode == 2 || adShowMode == 3) {
                interstitialLoader.loadAd();
            }
            // Set only after both loaders exist. An exception leaves it false, so the next init
            // runs setup again.
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            CrashLogger.logException(e);
        }
    }

    public void setNativeAdId(String nativeAdId) {
        if (StringUtils.isNotEmpty(nativeAdId)) {
            // Input that fails the emptiness check keeps the previous id; other input is stored
            // trimmed.
            this.nativeAdId = nativeAdId.trim();
        }
    }

    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public void setPendingFlag(boolean hasPendingFlag) {
        this.hasPendingFlag = hasPendingFlag;
    }
}
