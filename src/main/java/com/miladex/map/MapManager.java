// MapManager: the app's location source; in mock mode a test GPS provider replaces the real one.
package com.miladex.map;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import com.miladex.base.BaseApplication;

import app.action.Logger;

public class MapManager {

    private static final MapManager instance = new MapManager();

    public static MapManager getInstance() {
        return instance;
    }

    /** Adds (on) or removes (off) the test GPS provider; needs the app to be the mock location app. */
    public void setMockLocation(boolean on) {
        Logger.info("setMockLocation %b", on);
        LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (on) {
                lm.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true,
                        Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            } else {
                lm.removeTestProvider(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.error("setMockLocation %b: %s", on, e.getMessage());
        }
    }
}
