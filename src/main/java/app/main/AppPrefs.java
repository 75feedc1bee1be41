// AppPrefs: the app's stored settings and account data, over two SharedPreferences stores.
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.miladex.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.action.Logger;

/**
 * getPrefs() is the default store (install and device ids, putDefaultString); getMainPrefs() is
 * the main store (putShared* values and every setting below).
 */
public class AppPrefs {

    /** Posted when the stored username changes. */
    public static class UsernameChangedEvent {
    }

    /**
     * Milliseconds in one day, used by getDaysSinceInstall. The L makes the product a long.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The remote "disableGtalk" object, as last parsed. */
    private static JSONObject disabledPrefixes = new JSONObject();

    /**
     * The default store, named after the package plus "_preferences", private to the app.
     */
    public static SharedPreferences getPrefs() {
        Context ctx = BaseApplication.getInstance();
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The store named "main", used by every putShared* writer and every getter in this class.
     */
    public static SharedPreferences getMainPrefs() {
        return BaseApplication.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public static void putDefaultString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background. A read
     * right after sees the new value, but a crash before the flush can lose it.
     */
    public static void putSharedString(String key, String value) {
        getMainPrefs().edit().putString(key, value).apply();
    }

    public static void putSharedLong(String key, long value) {
        getMainPrefs().edit().putLong(key, value).apply();
    }

    public static void putSharedInt(String key, int value) {
        getMainPrefs().edit().putInt(key, value).apply();
    }

    public static void putSharedBoolean(String key, boolean value) {
        getMainPrefs().edit().putBoolean(key, value).apply();
    }

    // ---- install info and counters

    /** The version code the app had when first run; recorded on the first call. */
    public static int getFirstInstallVersion() {
        // recordInstall runs first so that a first-ever call stores the current version instead of
        // returning the default 0.
        recordInstall();
        return getMainPrefs().getInt("PREF_FIRST_INSTALL_VERSION", 0);
    }

    /** Whole days since the first run; recorded on the first call. */
    public static int getDaysSinceInstall() {
        recordInstall();
        // The current time as a default gives 0 days if the key is absent.
        long installTime = getMainPrefs().getLong("PREF_INSTALL_TIME", System.currentTimeMillis());
        // Integer division rounds down: 47 hours is 169 200 000 ms, and divided by 86 400 000 that
        // gives 1.
        return (int) ((System.currentTimeMillis() - installTime) / DAY_MS);
    }

    private static void recordInstall() {
        SharedPreferences prefs = getMainPrefs();
        // PREF_INSTALL_TIME is the marker. Once it is present, this method rewrites neither the
        // time nor the version, so both keep their first-run values.
        if (prefs.contains("PREF_INSTALL_TIME")) return;
        int version = 0;
        try {
            Context ctx = BaseApplication.getInstance();
            // The long version code is cast to int, which keeps only its low 32 bits.
            version = (int) ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version stays 0 but the install time is still stored, so 0 becomes
            // the recorded first version for good.
            Logger.error("AppPrefs: no package info");
        }
        // Both keys go in one edit so they are applied together.
        prefs.edit().putLong("PREF_INSTALL_TIME", System.currentTimeMillis())
                .putInt("PREF_FIRST_INSTALL_VERSION", version).apply();
    }

    /**
     * Only read in this class, so the value is 0 until something else stores the key.
     */
    public static int getAppOnCreateCount() {
        return getMainPrefs().getInt("PREF_APP_ONCREATE_COUNT", 0);
    }

    public static int getServiceOnCreateCount() {
        return getMainPrefs().getInt("PREF_SERVICE_ONCREATE_COUNT", 0);
    }

    // ---- account

    public static String getLastEmail() {
        // Returns "" rather than null when the key is absent. Navigator's logout sets username and
        // token back to "".
        return getMainPrefs().getString("PREF_LAST_EMAIL", "");
    }

    public static String getLastUsername() {
        return getMainPrefs().getString("PREF_LAST_USERNAME", "");
    }

    public static String getLastOauthToken() {
        return getMainPrefs().getString("PREF_LAST_OAUTH_TOKEN", "");
    }

    // ---- remote lists

    /** Keeps the JSON object; text that is not a JSON object leaves an empty one. */
    public static void parsePrefixes(String json) {
        try {
            // Null or empty text becomes "{}" so it parses as an empty object instead of throwing.
            disabledPrefixes = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (JSONException e) {
            Logger.error("parsePrefixes: bad json %s", json);
            // Bad JSON replaces any object parsed earlier with an empty one rather than keeping
            // the old one.
            disabledPrefixes = new JSONObject();
        }
    }

    // ---- settings

    public static boolean isHdVideo() {
        return getMainPrefs().getBoolean("PREF_HD_VIDEO", false);
    }

    public static boolean isHdEnabled() {
        // Same result as isHdVideo: both read PREF_HD_VIDEO.
        return isHdVideo();
    }

    public static void setHdVideo(boolean on) {
        putSharedBoolean("PREF_HD_VIDEO", on);
    }

    public static boolean isAutoServerMode() {
        // Defaults to true, unlike most flags here, so a fresh install runs in auto server mode.
        return getMainPrefs().getBoolean("PREF_AUTO_SERVER_MODE", true);
    }

    public static void setAutoServerMode(boolean on) {
        putSharedBoolean("PREF_AUTO_SERVER_MODE", on);
    }

    public static boolean isPrivateMode() {
        return getMainPrefs().getBoolean("PREF_PRIVATE_MODE", false);
    }

    public static void setPrivateMode(boolean on) {
        putSharedBoolean("PREF_PRIVATE_MODE", on);
    }

    /** Protected while a PIN is stored; "" clears it. */
    public static boolean isPasswordProtected() {
        // Any non-empty stored string counts as protected. The PIN's content is not checked here.
        return !getMainPrefs().getString("PREF_PASSWORD", "").isEmpty();
    }

    public static void setPasswordProtection(String pin) {
        // Null is stored as "", which isPasswordProtected reads as unprotected.
        putSharedString("PREF_PASSWORD", pin == null ? "" : pin);
    }

    public static boolean isAlarmMode() {
        return getMainPrefs().getBoolean("PREF_ALARM_MODE", false);
    }

    public static void setAlarmMode(boolean on) {
        putSharedBoolean("PREF_ALARM_MODE", on);
    }

    public static boolean isScreenOff() {
        return getMainPrefs().getBoolean("PREF_SCREEN_OFF", false);
    }

    public static void setScreenOff(boolean on) {
        putSharedBoolean("PREF_SCREEN_OFF", on);
    }

    public static boolean isAudioOnly() {
        return getMainPrefs().getBoolean("PREF_AUDIO_ONLY", false);
    }

    public static void setAudioOnly(boolean on) {
        putSharedBoolean("PREF_AUDIO_ONLY", on);
    }

    public static boolean isVideoOnly() {
        return getMainPrefs().getBoolean("PREF_VIDEO_ONLY", false);
    }

    public static void setVideoOnly(boolean on) {
        putSharedBoolean("PREF_VIDEO_ONLY", on);
    }

    public static boolean isMuteNotif() {
        return getMainPrefs().getBoolean("PREF_MUTE_NOTIF", false);
    }

    public static void setMuteNotif(boolean on) {
        putSharedBoolean("PREF_MUTE_NOTIF", on);
    }

    public static boolean isSaveInternal() {
        return getMainPrefs().getBoolean("PREF_SAVE_INTERNAL", false);
    }

    public static void setSaveInternal(boolean on) {
        putSharedBoolean("PREF_SAVE_INTERNAL", on);
    }

    public static boolean isAutoUploadEnabled() {
        return getMainPrefs().getBoolean("PREF_AUTO_UPLOAD", false);
    }

    public static void setAutoUploadSync(boolean on) {
        // Writes PREF_AUTO_UPLOAD, the same key that isAutoUploadEnabled reads.
        putSharedBoolean("PREF_AUTO_UPLOAD", on);
    }

    public static boolean isUploadUseMobileData() {
        return getMainPrefs().getBoolean("PREF_UPLOAD_MOBILE_DATA", false);
    }

    public static void setUploadUseMobileData(boolean on) {
        putSharedBoolean("PREF_UPLOAD_MOBILE_DATA", on);
    }

    /** Whether Google Drive access has been authorized. */
    public static boolean isAuthorizeGdrive() {
        return getMainPrefs().getBoolean("PREF_AUTHORIZE_GDRIVE", false);
    }

    public static boolean isMonitorDevice() {
        return getMainPrefs().getBoolean("PREF_MONITOR_DEVICE", false);
    }

    public static void setMonitorDevice(boolean on) {
        putSharedBoolean("PREF_MONITOR_DEVICE", on);
    }

    public static boolean isDefaultBackCam() {
        // Defaults to true, so the back camera is chosen until the setting is changed.
        return getMainPrefs().getBoolean("PREF_DEFAULT_BACK_CAM", true);
    }

    public static void setDefaultBackCam(boolean back) {
        putSharedBoolean("PREF_DEFAULT_BACK_CAM", back);
    }

    /** Whether motion / sound detection must be turned back on after a call. */
    public static void setMdModeRestore(boolean on) {
        // Write-only in this class: no getter here reads PREF_MD_MODE_RESTORE or
        // PREF_SD_MODE_RESTORE.
        putSharedBoolean("PREF_MD_MODE_RESTORE", on);
    }

    public static void setSdModeRestore(boolean on) {
        putSharedBoolean("PREF_SD_MODE_RESTORE", on);
    }

    /** True once location history has been turned on for the first time. */
    public static boolean isFirstTlr() {
        // False until markFirstTlr stores true. Nothing in this class sets it back to false.
        return getMainPrefs().getBoolean("PREF_FIRST_TLR", false);
    }

    public static void markFirstTlr() {
        // Only ever writes true, so once marked the flag stays set.
        putSharedBoolean("PREF_FIRST_TLR", true);
    }
}
