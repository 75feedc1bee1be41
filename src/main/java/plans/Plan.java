package plans;

import android.app.Activity;

import app.action.Navigator;

/**
 * An entitlement: plan type (0 free, 1 silver, 2 gold, 3 platinum, 4 premium, 5 titanium) and
 * period (0 none, 1 monthly, 2 yearly). The rank orders competing plans: type first, then period.
 */
public class Plan {
    public static Plan DEFAULT = new Plan();

    protected int planType;
    protected int period;

    public int getRank() {
        return planType * 3 + period;
    }

    public int getPlanType() {
        return planType;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isPurchase() {
        return false;
    }

    /** A plan that is not bought in the store is chosen on the subscription screen. */
    public void open(Activity activity) {
        Navigator.openSubscription(activity, 0);
    }
}
