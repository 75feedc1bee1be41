package app.main;

/**
 * Keeps gated features alive: while the app is enabled, the relay connection is (re)made.
 */
public class FeatureGate {

    public static void initIfEnabled() {
        if (AppConstants.enabled) ConnectionHelper.connect();
    }
}
