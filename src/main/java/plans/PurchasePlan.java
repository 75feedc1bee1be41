package plans;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.miladex.billing.PurchaseManager;

import app.action.Navigator;

/**
 * A store purchase: type and period come from the purchased product id. No purchase gives the
 * free plan.
 */
public class PurchasePlan extends Plan {
    private final String code;

    public PurchasePlan(Purchase purchase) {
        code = purchase != null ? purchase.getProducts().get(0) : "";
        planType = PurchaseManager.getPlanLevel(code);
        period = PurchaseManager.getInstance().getFeatureLevel(code);
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean isPurchase() {
        return true;
    }

    /** A bought plan is managed on the store's subscriptions page. */
    @Override
    public void open(Activity activity) {
        Navigator.openUrl(activity, "https://play.google.com/store/account/subscriptions?sku="
                + code + "&package=" + activity.getPackageName());
    }
}
