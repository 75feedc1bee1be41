// Stand-in for Google UMP's UserMessagingPlatform: no consent form is required here; the privacy
// options form is a plain dialog, and closing it reports back.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation info = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Ads are personalised only with your consent.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> listener.onConsentFormDismissed(null))
                .show();
    }
}
