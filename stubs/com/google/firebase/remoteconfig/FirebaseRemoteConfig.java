// Stand-in for Firebase Remote Config: fetch reads the JSON object in the file that system property
// "familynk.remote_config" names (fails when there is none), activate makes the fetched values
// live. Getters fall back to the defaults, then to "", false, 0.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private Map<String, Object> defaults = new HashMap<>();
    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) instance = new FirebaseRemoteConfig(context);
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        try {
            String path = System.getProperty("familynk.remote_config");
            if (path == null) throw new IllegalStateException("no remote config file set");
            fetched = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Returns true whenever a fetch has succeeded since the last activate, even when the values
     * are unchanged; Firebase reports false when nothing new was activated.
     */
    public Task<Boolean> activate() {
        boolean changed = fetched != null;
        if (changed) active = fetched;
        fetched = null;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        if (active.has(key)) return active.optString(key);
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only "true" in any case and "1" count as true here; Firebase also accepts t, yes, y and
        // on.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
