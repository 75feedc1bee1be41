// LoginUtils: ends a cloud storage sign-in.
package cloud;

import android.app.Activity;

import com.miladex.base.BaseApplication;

import app.main.AppPrefs;

import tv.familynk.R;

public class LoginUtils {

    /** A success marks the cloud storage as authorized and starts uploading; a failure is shown. */
    public static void onCloudLoginResult(Activity activity, boolean success) {
        if (success) {
            AppPrefs.putSharedBoolean("PREF_AUTHORIZE_GDRIVE", true);
            SyncManager.startAutoUpload();
        } else {
            BaseApplication.showToast(R.string.cloud_login_failed);
        }
    }
}
