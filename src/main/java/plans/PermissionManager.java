/*
 * Maps plans to store product ids and plan levels. The static suffix table gives the product-id
 * suffix for each plan and is shared by every caller; applyPricePlan replaces the whole table at
 * once. The is...Product checks test membership by substring on the id. isGranted only asks
 * PurchaseManager whether a purchase is held. The singleton is created lazily with no lock.
 */
package plans;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.miladex.billing.PurchaseManager;

/**
 * Product ids are "<plan>_<monthly|yearly><suffix>", e.g. "gold_monthly4". The suffix of each
 * sold plan (silver, gold, titanium) comes from the remote price plan "silver:gold:titanium".
 */
public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Index 0 is silver, 1 is gold, and 2 is used for any other prefix.
     */
    private static String[] suffixes = {"6", "4", "3"};

    public static PermissionManager getInstance() {
        if (instance == null) instance = new PermissionManager();
        return instance;
    }

    /** A plan not of three parts keeps the current suffixes. */
    public void applyPricePlan(String plan) {
        // For example, " 5:2:1" trims and splits to {"5","2","1"}, so gold_ then maps to "2". A
        // plan such as "5:2" has two parts and changes nothing.
        String[] parts = plan == null ? new String[0] : plan.trim().split(":");
        if (parts.length == 3) suffixes = parts;
    }

    public boolean isGranted() {
        return PurchaseManager.getInstance().getPurchase() != null;
    }

    public static String getProductSuffix(String planPrefix, boolean monthly) {
        // The monthly flag plays no part in the choice. Any prefix other than silver_ or gold_,
        // null included, falls to index 2.
        return suffixes["silver_".equals(planPrefix) ? 0 : "gold_".equals(planPrefix) ? 1 : 2];
    }

    /** The plan type a feature code needs (as PurchaseManager's feature levels). */
    public static int planFor(String featureCode) {
        // Codes that are not listed need plan 0.
        switch (featureCode) {
            case "c_prt":
            case "c_pinp":
                return 2;
            case "c_scr":
            case "c_loc":
            case "c_hd":
                return 3;
            default:
                return 0;
        }
    }

    public static boolean isSilverProduct(String code) {
        // These are substring tests, so the plan word may sit anywhere in the id. A null code
        // gives false.
        return code != null && code.contains("silver_");
    }

    public static boolean isGoldProduct(String code) {
        return code != null && code.contains("gold_");
    }

    public static boolean isPlatinumProduct(String code) {
        return code != null && code.contains("platinum_");
    }

    public static boolean isTitaniumProduct(String code) {
        return code != null && code.contains("titanium_");
    }

    public static boolean isPremiumProduct(String code) {
        return code != null && code.contains("premium_");
    }

    public static boolean isMonthlyProduct(String code) {
        return code != null && code.contains("_monthly");
    }

    public static boolean isYearlyProduct(String code) {
        return code != null && code.contains("_yearly");
    }

    public static String describe(Purchase purchase) {
        return purchase.getProducts() + " order " + purchase.getOrderId() + " at " + purchase.getPurchaseTime();
    }

    public static ProductDetails.PricingPhase firstPricing(ProductDetails details) {
        return pricingAt(details, 0);
    }

    public static ProductDetails.PricingPhase pricingAt(ProductDetails details, int index) {
        // Always reads the first subscription offer. The index picks a pricing phase within that
        // offer.
        return details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(index);
    }
}
