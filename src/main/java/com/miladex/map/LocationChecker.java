package com.miladex.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Whether this device's location can be used.
 */
public class LocationChecker {

    /** 0 when location is off or not permitted, 1 when it can be used. */
    public static int getStatus(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean granted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return granted && lm.isLocationEnabled() ? 1 : 0;
    }
}
