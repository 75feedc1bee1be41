package network;

import app.main.AppPrefs;

/**
 * The account's OAuth token that the cloud function checks.
 */
public class TokenManager {
    public static void clearToken() {
        AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "");
    }
}
