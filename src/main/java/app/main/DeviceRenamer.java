// DeviceRenamer: the names of the account's devices.
package app.main;

import android.os.Build;

public class DeviceRenamer {

    /** This device's name as the user set it (PREF_DEVICE_NAME), else its model. */
    public static String getDeviceName() {
        return AppPrefs.getMainPrefs().getString("PREF_DEVICE_NAME", Build.MODEL);
    }
}
