package policy;

import app.main.AppPrefs;
import app.main.RemoteConfig;

/**
 * Ads wait until the install is as many days old as remote "hideAdsForNewUser" says.
 */
public class AdPolicy {
    public static boolean allowsAds() {
        return AppPrefs.getDaysSinceInstall() >= RemoteConfig.getInstance().getRemoteLong("hideAdsForNewUser");
    }
}
