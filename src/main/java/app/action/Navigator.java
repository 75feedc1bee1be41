// Navigator: opens the app's screens and outside links.
package app.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import android.view.WindowManager;

import com.miladex.billing.SubscriptionActivity;
import com.miladex.call.DualVideoActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.ShowQRCodeActivity;
import com.miladex.main.WebViewActivity;
import com.miladex.base.BaseApplication;
import com.miladex.geofencing.GeofenceManager;
import com.miladex.main.devices.Device;


import account.AccountEvents;
import account.AccountInfo;
import analytics.Analytics;
import app.main.AppPrefs;
import events.EventBus;

import tv.familynk.R;

public class Navigator {

    /** source tells where the screen was opened from (for analytics). */
    public static void openSubscription(Context context, int source) {
        Analytics.logEvent("OPEN_SUBSCRIPTION", source);
        startActivitySafely(context, new Intent(context, SubscriptionActivity.class));
    }

    /** Opened from a feature that needs the given plan. */
    public static void openSubscriptionPlan(Activity activity, int source, int plan) {
        Analytics.logEvent("OPEN_SUBSCRIPTION_PLAN", plan);
        openSubscription(activity, source);
    }

    /** The two-way call screen, as callee of the call just accepted. */
    public static void openDualVideo(Context context) {
        startActivitySafely(context, new Intent(context, DualVideoActivity.class));
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Geofencing's own screen is not here: a place alert is set around the device's place. */
    public static void openGeoFencing(Activity activity, Device device, boolean fromMe) {
        String name = AccountInfo.formatDeviceName(device.deviceName);
        BaseApplication.showToastText(GeofenceManager.enable(activity, name)
                ? BaseApplication.formatString(R.string.place_alert_set, name)
                : BaseApplication.getString2(R.string.place_alert_no_location));
    }

    public static void openLifeCirclePromo(Context context) {
        openUrl(context, context.getString(R.string.lifecircle_url));
    }

    public static void openTeamLinkPromo(Context context) {
        openUrl(context, context.getString(R.string.teamlink_url));
    }

    /** The app's own policy page, in the app's web view. */
    public static void openPolicyLink(Context context) {
        startActivitySafely(context, new Intent(context, WebViewActivity.class)
                .putExtra("com.miladex.EXTRA_URL", context.getString(R.string.policy_url)));
    }

    public static void openUrl(Context context, String url) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Finishing or destroyed: it can no longer start anything. */
    public static boolean isActivityGone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** A context that is not an Activity starts a new task; with no app to handle it, nothing opens. */
    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("No activity for %s", intent);
        }
    }

    /** Forgets the signed-in account, opens the start screen afresh and closes the activity. */
    public static void logoutAndClose(Activity activity) {
        AppPrefs.putSharedString("PREF_LAST_USERNAME", "");
        AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "");
        AppPrefs.putSharedString("PREF_LOGIN_JID", null);
        EventBus.post(new AccountEvents.AccountChangedEvent());
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** The login QR code screen. */
    public static void openQrCode(Context context) {
        context.startActivity(new Intent(context, ShowQRCodeActivity.class));
    }
}
