package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.miladex.base.BaseApplication;

import app.main.AppPrefs;

/**
 * Settings kept per device of the account, under keys "<deviceId>.<name>".
 */
public class PreferenceStore {
    private static PreferenceStore instance;

    public static PreferenceStore getInstance() {
        if (instance == null) instance = new PreferenceStore();
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("devices", Context.MODE_PRIVATE);
    }

    /** Whether HD video is on (the HD gate on devices that need it). */
    public boolean isHdEnabled() {
        return AppPrefs.isHdEnabled();
    }

    /** Drops everything kept for the device. */
    public void removeDevice(String deviceId) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(deviceId + ".")) editor.remove(key);
        }
        editor.apply();
    }
}
