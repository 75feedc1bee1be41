/*
 * Singleton over Firebase Remote Config. init registers defaults and a minimum fetch interval,
 * then calls fetchConfig, which pushes the values into the update checker, tier limits, relay
 * server, prices, ads and MessagingProxy.cloudUrl. applyRemoteSettings runs after both a
 * successful and a failed fetch, then posts ConfigListener on the EventBus, so subscribers hear of
 * every fetch attempt. The getters return null, false or 0 until init has obtained a
 * FirebaseRemoteConfig.
 */
package app.main;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.miladex.ads.AdIds;
import com.miladex.ads.AdsManager;
import com.miladex.base.BaseApplication;
import com.miladex.billing.PurchaseManager;

import analytics.Analytics;
import app.action.CrashLogger;
import app.action.Logger;
import events.EventBus;
import plans.PermissionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RemoteConfig {
    /**
     * Created on the first getInstance call.
     */
    private static RemoteConfig instance;
    private AdsManager adManager;
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfig() {
        adManager = AdsManager.getInstance();
    }

    /**
     * Only reached from fetchConfig's listeners, so remoteConfig is non-null here; keys without a
     * default read as Firebase's static "" / false / 0.
     */
    private void applyRemoteSettings() {
        UpdateChecker.getInstance().parseVersionInfo(getRemoteString("latestVersion"));
        UpdateChecker.getInstance().setUpdateNote(getRemoteString("versionNote"));

        UpdateChecker.getInstance().setNotified(getRemoteBoolean("showInHouseAds"));
        UpdateChecker.getInstance().parseConfig(getRemoteString("inHouseAds"));

        // The long is truncated to int.
        PurchaseManager.freeTier = (int) getRemoteLong("free_device");
        PurchaseManager.initTierLimits();

        applyRelaySetting(getRemoteString("relay_server_url"), getRemoteString("relay_server_token"));
        AppPrefs.parsePrefixes(getRemoteString("disableGtalk"));

        // Load prices
        String price = getRemoteString("price_plan2");

        PermissionManager.getInstance().applyPricePlan(price);

        adManager.setNativeAdId(getRemoteString("adUnitIdAdvanced"));
        adManager.setAdFrequency((int) getRemoteLong("noAdsTimeout"));

        // Replaces the endpoint every MessagingProxy request uses from then on.
        MessagingProxy.cloudUrl = getRemoteString("cloudUrl");

        Logger.info("Get remote setting relay: %s, price: %s",
                getRemoteString("relay_server_url"), price);

        // Posted on both the success and the failure path so listeners can refresh after any fetch
        // attempt.
        EventBus.post(new ConfigListener());
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }

        return instance;
    }

    public static class ConfigListener { }

    public void applyRelaySetting(String server, String token) {
        Logger.info("Application onCreate applyRelaySetting: %s", server);
        ConnectionHelper.setRelayServer(server, token);
    }

    public void fetchConfig() {
        if (remoteConfig == null) {
            return;
        }

        // 300 s normally, 0 once AppConstants.initialized is set.
        long cacheExpiration = 5 * 60;
        if (AppConstants.initialized) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void ignored) {
                        // activate makes the fetched values visible to the getters used by
                        // applyRemoteSettings.
                        remoteConfig.activate();
                        applyRemoteSettings();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.error("fetchConfig failed");
                        // On failure the settings still apply, from previously activated values or
                        // the defaults.
                        applyRemoteSettings();
                    }
                });
    }

    public String getRemoteString(String key) {
        if (remoteConfig == null) {
            return null;
        }
        return remoteConfig.getString(key);
    }

    public boolean getRemoteBoolean(String key) {
        if (remoteConfig == null) {
            return false;
        }
        return remoteConfig.getBoolean(key);
    }

    public long getRemoteLong(String key) {
        if (remoteConfig == null) {
            return 0;
        }
        return remoteConfig.getLong(key);
    }

    public boolean init() {
        // Returns false without touching remoteConfig when no FirebaseApp is initialized.
        if (FirebaseApp.getApps(BaseApplication.getInstance()).isEmpty()) {
            return false;
        }

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            analytics = FirebaseAnalytics.getInstance(BaseApplication.getInstance());
            Analytics.setFirebaseAnalytics(analytics);
        } catch (Exception e) {
            CrashLogger.report(e);
        }

        // Also false when getInstance threw above.
        if (remoteConfig == null) {
            return false;
        }

        // 10 s when AppConstants.initialized, otherwise 3600 s.
        long time = AppConstants.initialized ? 10 : TimeUnit.HOURS.toSeconds(1);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(time).build();

        // Values the getters return before any fetch is activated; keys read in
        // applyRemoteSettings but absent here, such as latestVersion or inHouseAds, fall back to
        // Firebase's static defaults.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("price_plan2", "6:4:3");
        defaults.put("adUnitIdAdvanced", AdIds.nativeLargeId);
        defaults.put("showYearly", false);
        defaults.put("showTranslationHelpButtonToFreeUser", "false");
        defaults.put("showTranslationHelpButtonToPaidUser", "true");
        defaults.put("adsRefreshTime", 60);
        defaults.put("hideAdsForNewUser", 2);
        defaults.put("hideSilver", false);
        defaults.put("cloudUrl", "https://cloud-functions.example/sendPush");
        defaults.put("promoteBoth", false);
        defaults.put("promoteLifeCircle", false);
        defaults.put("promoteTeamLink", true);
        defaults.put("show_ads", 3);
        defaults.put("ads_cooldown", 5);
        defaults.put("noAdsTimeout", 12);
        defaults.put("exit_banner", false);
        defaults.put("preAdType2", 0);
        defaults.put("relay_server_url", "relay1.example");
        defaults.put("relay_server_token", "YOUR_RELAY_TOKEN");
        defaults.put("disableGtalk", "{}");
        defaults.put("free_device", 3);
        defaults.put("tryCamera2Api", true);
        defaults.put("showTvAds", false);

        // Both setters are asynchronous and fetchConfig does not wait for them.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(defaults);
        fetchConfig();

        // True means a fetch was started, not that it finished.
        return true;
    }
}
