package plans;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.AppPrefs;

/**
 * The account's subscription as the account server stored it (main store, PREF_SUBSCRIPTION:
 * {"plan", "period", "expiry" in epoch ms}). An expired one counts as the free plan.
 */
public class Subscription extends Plan {
    private static Subscription loaded;
    private final long expiry;

    public Subscription(int planType, int period, long expiry) {
        boolean live = expiry > System.currentTimeMillis();
        this.planType = live ? planType : 0;
        this.period = live ? period : 0;
        this.expiry = expiry;
    }

    /** The stored subscription, read again when reload is set or nothing was read yet. */
    public static Subscription load(boolean reload) {
        if (loaded == null || reload) {
            try {
                JSONObject o = new JSONObject(AppPrefs.getMainPrefs().getString("PREF_SUBSCRIPTION", "{}"));
                loaded = new Subscription(o.optInt("plan"), o.optInt("period"), o.optLong("expiry"));
            } catch (JSONException e) {
                loaded = new Subscription(0, 0, 0);
            }
        }
        return loaded;
    }

    public boolean isValid() {
        return planType > 0;
    }

    public long getExpiry() {
        return expiry;
    }
}
