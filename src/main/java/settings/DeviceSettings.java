package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.miladex.base.BaseApplication;

/**
 * The device's own settings: location services and the app's system settings page.
 */
public class DeviceSettings {

    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isLocationEnabled();
    }

    /** Opens the app's page in the system settings, where its permissions are granted. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
