package settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.miladex.base.BaseApplication;

import app.action.DialogFactory;
import app.main.AppPrefs;
import dialog.AlertDialogBuilder;
import tv.familynk.R;

/**
 * This device's own settings: call settings, location services and the app's system settings page.
 */
public class DeviceSettings {

    /** The call failed; the dialog's button runs listener. */
    public static void showErrorDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = DialogFactory.create(activity);
        builder.setTitle(R.string.call_error_title);
        builder.setMessage(R.string.call_error_text);
        builder.setPositiveButton(R.string.ok, listener);
        builder.setCancelable(false);
        builder.show(activity);
    }

    /** Whether push-to-talk is on (VieApplication.setPushToTalk stores it). */
    public static boolean isPushTalkEnabled() {
        return AppPrefs.getMainPrefs().getBoolean("PREF_PUSH_TALK", false);
    }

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
