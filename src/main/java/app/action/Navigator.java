// Navigator: opens the app's screens and outside links.
package app.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miladex.billing.SubscriptionActivity;
import com.miladex.main.MainActivity;

import account.AccountEvents;
import app.main.AppPrefs;
import events.EventBus;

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
}
