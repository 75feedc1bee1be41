// Navigator: opens the app's screens and outside links.
package app.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.miladex.billing.SubscriptionActivity;

import analytics.Analytics;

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
}
