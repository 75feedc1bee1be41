package logging;

import plans.PermissionManager;

/**
 * The app's list prices, shown while the store has given none.
 */
public class ActionLogger {

    /** Posted when location history is turned on or off or becomes (un)available. */
    public static class LocationHistoryChangedEvent {
    }

    private static ActionLogger instance;

    public static ActionLogger getInstance() {
        if (instance == null) instance = new ActionLogger();
        return instance;
    }

    public String getDefaultPrice(String productId) {
        boolean monthly = PermissionManager.isMonthlyProduct(productId);
        if (PermissionManager.isSilverProduct(productId)) return monthly ? "$1.99" : "$19.99";
        if (PermissionManager.isGoldProduct(productId)) return monthly ? "$2.99" : "$29.99";
        return monthly ? "$4.99" : "$49.99";
    }
}
