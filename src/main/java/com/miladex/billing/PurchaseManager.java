/*
 * Holds the app's billing state as a lazily created singleton and turns it into plan limits,
 * feature gates and display resources. A purchase, a temporary subscription and the stored
 * subscription all feed updateSubscription. It picks the one with the highest rank as activePlan
 * and posts a PlanChangedEvent when the rank changes. The getters then read activePlan:
 * getCallLimit and isWithinLimit map its plan type through tierLimits, isFeatureEnabled compares
 * it with featureLevels, and getPlanCode encodes it as three letters.
 */
package com.miladex.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import app.main.DeviceInfo;
import app.main.AppConstants;

import com.miladex.base.DeviceRoster;

import java.util.HashMap;

import plans.PermissionManager;
import plans.Plan;
import plans.PurchasePlan;
import plans.Subscription;

import app.action.Logger;

import events.EventBus;

import tv.familynk.R;

public class PurchaseManager {

    /**
     * initTierLimits reads these when the class loads; they are declared above the static block,
     * so they already hold their values when it runs. A later change to one of them has no effect
     * on tierLimits until initTierLimits is called again.
     */
    public static int freeTier = 3;
    public static int silverTier = 5;
    public static int goldTier = 10;
    public static int goldPlusTier = 20;
    public static int platinumTier = 25;
    public static int premiumTier = 25;
    public static int titaniumTier = 25;

    private static PurchaseManager instance;

    /**
     * Indexed by plan type and built as {3, 5, 10, 25, 25, 25, 25}; an index outside 0 to 6 makes
     * getTierLimit throw ArrayIndexOutOfBoundsException.
     */
    private static int[] tierLimits;

    /**
     * Maps each feature code to the minimum plan type it needs; isFeatureEnabled does not gate
     * codes that are absent from the map.
     */
    private static HashMap<String, Integer> featureLevels;
    static {
        initTierLimits();

        featureLevels =
                new HashMap<String, Integer>() {
                    {
                        put("c_scr", 3);
                        put("c_prt", 2);
                        put("c_pinp", 2);
                        put("c_loc", 3);
                        put("c_hd", 3);
                    }
                };
    }

    private HashMap<String, ProductDetails> productDetails = new HashMap<>();

    private static int[] planNameIds = {
            R.string.free_plan,
            R.string.silver_plan,
            R.string.gold_plan,
            R.string.platinum_plan,
            R.string.premium_plan,
            R.string.titanium_plan
    };

    private static int[] planLabelIds = {
            R.string.free,
            R.string.silver,
            R.string.gold,
            R.string.platinum,
            R.string.premium,
            R.string.titanium
    };

    /**
     * Indexed by the values getFeatureLevel returns: 0 free, 1 monthly, 2 yearly.
     */
    private static int[] subscriptionNameIds = {R.string.free_plan, R.string.monthly, R.string.yearly};

    private static int[] planIconIds = {
        0,
        R.drawable.silver_big,
        R.drawable.gold_big,
        R.drawable.platinum_big,
        R.drawable.gold_big,
        R.drawable.titanium_big
    };

    public static Plan basePlan = new Plan();

    private Purchase purchase;

    Plan activePlan = Plan.DEFAULT;

    PurchasePlan purchaseInfo;
    Subscription currentSub;
    Subscription tempSub;

    public class PlanChangedEvent {
        public int plan;

        public PlanChangedEvent(int plan) {
            this.plan = plan;
        }
    }

    public class PurchaseEvent {}

    private PurchaseManager() {
        init();
    }

    public static boolean canUseFeature(String code) {
        int plan = PermissionManager.planFor(code);
        return checkFeature(plan);
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Maps a product code to a plan index that matches planNameIds (silver 1, gold 2, platinum 3,
     * premium 4, titanium 5). The checks run in this order and the first match wins; an unknown
     * code gives 0.
     */
    public static int getPlanLevel(String code) {
        if (PermissionManager.isSilverProduct(code)) return 1;
        if (PermissionManager.isGoldProduct(code)) return 2;
        if (PermissionManager.isPlatinumProduct(code)) return 3;
        if (PermissionManager.isTitaniumProduct(code)) return 5;
        if (PermissionManager.isPremiumProduct(code)) return 4;
        return 0;
    }

    public static void initTierLimits() {
        int[] limits = new int[7];
        limits[0] = freeTier;
        limits[1] = silverTier;
        limits[2] = goldTier;
        // Indexes 3 and 4 both take platinumTier, while premiumTier fills index 5 and titaniumTier
        // index 6.
        limits[4] = limits[3] = platinumTier;
        limits[5] = premiumTier;
        limits[6] = titaniumTier;
        tierLimits = limits;
    }

    public boolean isTopPlan() {
        return this.getPlanType() == 3;
    }

    public boolean isFree() {
        if (currentSub == null) return true;
        int plan = currentSub.getPlanType();
        return plan == 0;
    }

    public void setProductDetails(HashMap<String, ProductDetails> pds) {
        productDetails = pds;
        EventBus.post(new PurchaseEvent());
    }

    public void setPurchase(Purchase purchase) {
        Logger.log(
                "PurchaseManager.setPurchase "
                        + (purchase != null ? PermissionManager.describe(purchase) : "null"));
        this.purchase = purchase;
        purchaseInfo = new PurchasePlan(purchase);

        updateSubscription();
    }

    public void setTempSubscription(Subscription sub) {
        tempSub = sub;
        updateSubscription();
    }

    public void init() {}

    /**
     * Receives the rank held before the update. When the rank differs, the event carries the new
     * plan type rather than the rank, and the log line prints the new rank.
     */
    void onPlanChanged(int plan) {
        if (plan != activePlan.getRank()) {
            Logger.log("subscription changed to: %d", activePlan.getRank());
            EventBus.post(new PlanChangedEvent(activePlan.getPlanType()));
        }
    }

    public void refreshSubscription() {
        // Only a valid result triggers updateSubscription, and that method loads currentSub again
        // with load(false) before it compares ranks.
        currentSub = Subscription.load(true);
        if (currentSub.isValid()) {
            updateSubscription();
        }
    }

    /**
     * Ranking happens in two steps, and each replacement needs a strictly higher rank, so a tie
     * keeps the earlier candidate. First tempSub replaces the loaded subscription, then
     * purchaseInfo replaces that result. For example, with subscription rank 1, temp rank 2 and
     * purchase rank 2, activePlan becomes tempSub.
     */
    public void updateSubscription() {
        boolean psLoaded = (AppConstants.initialized);

        int oPlan = activePlan.getRank();
        currentSub = Subscription.load(false);
        Subscription newSub = currentSub;
        if (tempSub != null && tempSub.getRank() > newSub.getRank()) {
            // temp sub ranks above the current subscription
            Logger.log("Using temporary sub %d", tempSub.getRank());
            newSub = tempSub;
        }

        // The roster receives the subscription's plan type before purchaseInfo is considered, so a
        // higher-ranked purchase does not show up here.
        DeviceRoster.getInstance().getOwnInfo().setPlan(newSub.getPlanType());

        if (purchaseInfo != null && purchaseInfo.getRank() > newSub.getRank()) {
            activePlan = purchaseInfo;
        } else {
            activePlan = newSub;
        }

        onPlanChanged(oPlan);
    }

    public Plan getActivePlan() {
        return activePlan;
    }

    public int getPlanLevelValue() {
        return activePlan.getPeriod();
    }

    public int getPlanType() {
        return activePlan.getPlanType();
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public static int getMaxSlots() {
        return 5;
    }

    /**
     * A gold purchase is split by the last character of its product code: a digit below 4 gives
     * goldPlusTier (20), and 4 or more gives goldTier (10). A last character that is not a digit
     * makes parseInt throw NumberFormatException. Every other case reads tierLimits; silver, for
     * example, gives 5.
     */
    public int getCallLimit() {
        int plan = getPlanType();
        int callLimit = 0;
        if (plan == 2 && activePlan.isPurchase()) {
            String pc = ((PurchasePlan) activePlan).getCode();
            int last = Integer.parseInt(pc.substring(pc.length() - 1));
            callLimit = last < 4 ? goldPlusTier : goldTier;
        } else {
            callLimit = getTierLimit(plan);
        }

        return callLimit;
    }

    public int getTierLimit(int planType) {
        return tierLimits[planType];
    }

    /**
     * The thresholds are exclusive: 4 cameras give 1, 5 to 9 give 2, and 10 or more give 3.
     */
    public int getTierFor(int cameras) {
        if (cameras < silverTier) {
            return 1;
        } else if (cameras < goldTier) {
            return 2;
        } else return 3;
    }

    public int getFeatureLevel(String code) {
        if (PermissionManager.isMonthlyProduct(code)) return 1;
        if (PermissionManager.isYearlyProduct(code)) return 2;
        return 0;
    }

    public int getSubscriptionNameId(int subscription) {
        return subscriptionNameIds[subscription];
    }

    public int getPlanIconId(int plan) {
        return planIconIds[plan];
    }

    public int getPlanLabelId(int plan) {
        return planLabelIds[plan];
    }

    public int getPlanNameId(int plan) {
        return planNameIds[plan];
    }

    public String getPrice(String prodId) {
        if (!hasProducts()) {
            return "";
        }
        ProductDetails pd = productDetails.get(prodId);
        if (pd == null) return "";

        ProductDetails.PricingPhase phase = PermissionManager.firstPricing(pd);
        // When the first pricing phase is free (a trial), the phase at index 1 is used instead.
        if (phase.getPriceAmountMicros() == 0) {
            phase = PermissionManager.pricingAt(pd, 1);
        }

        return phase.getFormattedPrice();
    }

    public int getSubscriptionType() {
        if (currentSub == null) {
            currentSub = Subscription.load(false);
        }
        int oPlan = currentSub.getPlanType();
        return oPlan;
    }

    public void showSubscription(Activity a) {
        activePlan.open(a);
    }

    public boolean hasProducts() {
        return productDetails.size() > 0;
    }

    public boolean isInTrial() {
        return false;
    }

    /**
     * Always true on an incompatible device. Otherwise the limit minus one is the cap, so with a
     * limit of 10, counts 0 to 8 pass and 9 fails.
     */
    public boolean isWithinLimit(int count) {
        return !DeviceInfo.isCompatibleDevice() || count < (getCallLimit() - 1);
    }

    /**
     * For example, "c_prt" needs plan type 2, so a silver plan (1) disables it and a gold plan
     * enables it.
     */
    public boolean isFeatureEnabled(String code) {
        boolean enabled = true;

        if (featureLevels.containsKey(code)) {
            int level = featureLevels.get(code);
            if (getPlanType() < level) {
                enabled = false;
            }
        }

        return enabled;
    }

    public boolean hasNoPlan() {
        return getPlanType() <= 0;
    }

    public static boolean checkFeature(int plan) {
        return false;
    }

    /**
     * Plan type 1 gives S, 2 gives G and any higher type P. Period 1 gives M and any other value
     * Y. A purchase adds g and anything else r. A monthly gold purchase yields "GMg", and with no
     * plan the result is null.
     */
    public String getPlanCode() {
        if (hasNoPlan()) return null;

        Plan plan = getActivePlan();
        int planType = plan.getPlanType();
        String pCode = "S";
        if (planType == 1) pCode = "S";
        else if (planType == 2) pCode = "G";
        else pCode = "P";
        String period = plan.getPeriod() == 1 ? "M" : "Y";
        String trial = plan.isPurchase() ? "g" : "r";
        return pCode + period + trial;
    }
}
