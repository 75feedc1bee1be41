// Stand-in for Play Billing's BillingClient purchase flow: there is no store here, so every
// purchase ends unpaid (BILLING_UNAVAILABLE, no purchase).
package com.android.billingclient.api;

import android.app.Activity;

import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public static void launchBillingFlow(Activity activity, String productId, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
    }
}
