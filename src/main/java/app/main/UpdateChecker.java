/*
 * Decides whether to offer an app update by comparing a downloaded version JSON with the built-in
 * version 3744, and shows a dialog that links to the download. parseVersionInfo must run first;
 * until then versionInfo is null and the update checks return false. An update is offered when it
 * is marked required, or when it raises the major version and that version has not already been
 * shown. Either dialog button records the version in shared prefs as shown. The class also stores
 * a config JSON and a notified flag, and posts an event when the flag changes.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import app.action.CrashLogger;
import app.action.DialogFactory;
import app.action.Navigator;
import com.miladex.base.BaseApplication;
import dialog.AlertDialogBuilder;
import events.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import util.BoolUtil;
import util.StringUtils;

import tv.familynk.R;

public class UpdateChecker {
    private static UpdateChecker instance;
    /**
     * Holds the last version JSON that parsed. It is null before any parse and after an empty
     * response.
     */
    JSONObject versionInfo;
    String updateNote;
    JSONObject configInfo;
    boolean isNotified = false;

    public static UpdateChecker getInstance() {
        if(instance == null) instance = new UpdateChecker();
        return instance;
    }

    public static class UpdateNotifiedEvent { }

    public String getVersionName() {
        String versionName = "3.7.44-familydtv";
        // Everything before the first "-" is returned, here "3.7.44".
        return versionName.split("-")[0];
    }

    protected String getDefaultDownloadLink() {
        return BaseApplication.getString2(R.string.apk_download_link);
    }

    protected String getDownloadLink() {
        // optString returns an empty string when "link" is missing, so the resource default link
        // is used. versionInfo must be non-null here; openDownloadLink checks this.
        String link = versionInfo.optString("link");
        if(StringUtils.isEmpty(link)) {
            link = getDefaultDownloadLink();
        }
        return link;
    }

    int getShownVersion() {
        return AppPrefs.getMainPrefs().getInt("PREF_VERSION_UPDATE_SHOWN", 0);
    }

    public String getFormattedVersion() {
        // For example, 3744 gives 3744/1000 = 3, 744/100 = 7 and 3744 % 100 = 44, so the result is
        // "3.7.44". There is no zero padding, so 3805 gives "3.8.5".
        int v = getVersionCode();
        return v / 1000 + "."
                +  v % 1000 / 100 + "."
                +  v % 100;
    }

    public int getVersionCode() {
        if(versionInfo == null) return 0;
        return versionInfo.optInt("v");
    }

    public int getMajorVersion(int version) {
        // Drops the last two digits, so 3744 gives 37 and 3801 gives 38.
        return version / 100;
    }

    protected String getUpdateNote() {
        if(!StringUtils.isEmpty(updateNote)){
            return updateNote;
        }
        return BaseApplication.getString2(R.string.update_default_note);
    }

    public void openDownloadLink(Context context) {
        if(versionInfo == null) return;
        Navigator.openUrl(context, getDownloadLink());
    }

    public void parseConfig(String response) {
        // An empty response clears configInfo. Invalid JSON is logged and leaves the previous
        // configInfo in place.
        if(StringUtils.isEmpty(response)){
            configInfo = null;
        } else {
            JSONObject configJson = null;
            try {
                configJson = new JSONObject(response);
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
            if(configJson == null) return;
            configInfo = configJson;
        }
    }

    void saveShownVersion(int version) {
        AppPrefs.putSharedInt("PREF_VERSION_UPDATE_SHOWN", version);
    }

    public boolean parseVersionInfo(String response) {
        // An empty response clears versionInfo and returns false. Invalid JSON returns false but
        // keeps the previous versionInfo.
        if(StringUtils.isEmpty(response)){
            versionInfo = null;
            return false;
        } else {
            JSONObject rootJson = null;
            try {
                rootJson = new JSONObject(response);
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
            if (rootJson == null) return false;
            versionInfo = rootJson;
            return true;
        }
    }

    public void setNotified(boolean value) {
        // The event is posted only when the value actually changes, so repeated calls with the
        // same value stay silent.
        if(isNotified == value) return;
        isNotified = value;
        EventBus.post(new UpdateNotifiedEvent());
    }
    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }
    // 3744 is this build's version code
    public boolean isUpdateRequired() {
        if(versionInfo == null) {
            return false;
        }

        int version = getVersionCode();
        if(3744 >= version) {
            return false;
        }

        // optBoolean gives false when "required" is missing.
        Boolean required = versionInfo.optBoolean("required");
        if(version > 0 && BoolUtil.isTrue(required)) {
            return true;
        }

        int shownVersion = getShownVersion();
        // For example, version 3801 has major 38, above 37, so it is offered until 3801 is saved
        // as shown. Version 3750 stays at major 37, so it is offered only when marked required.
        if (getMajorVersion(version) > getMajorVersion(3744)) {
            if (version != shownVersion) {
                return true;
            }
        }

        return false;
    }

    public void onUpdateDismissed() {

    }

    public void showUpdateDialog(Context context) {
        if(!isUpdateRequired()) return;
        // The version is captured here so the button handlers save exactly the version this dialog
        // announced.
        final int version = versionInfo.optInt("v");
        AlertDialogBuilder builder = DialogFactory.create(context);
        builder.setTitle(BaseApplication.getString2(R.string.new_version_available));

        builder.setHtmlMessage(new StringBuilder(BaseApplication.getString2(R.string.current_version))
                            .append(" " + getVersionName() + "<br>")
                            .append(BaseApplication.getString2(R.string.new_version))
                            .append(" " + getFormattedVersion() + "<br><br>")
                            .append(getUpdateNote())
                            .toString());

        builder.setPositiveButton(R.string.update, (dialog, which) -> {
            openDownloadLink(context);
            saveShownVersion(version);
            dialog.dismiss();
        });
        // A required update gets no "not now" button. The update button also saves the version, so
        // a non-required major update is not offered again.
        if(!BoolUtil.isTrue(versionInfo.optBoolean("required"))) {
            builder.setNegativeButton(R.string.not_now, (dialog, which) -> {
                saveShownVersion(version);
                dialog.dismiss();
            });
        }
        // The context must be an Activity, or this cast throws.
        builder.show((Activity) context);
    }

}
