package com.miladex.geofencing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import com.miladex.base.BaseApplication;

import tv.familynk.R;

/**
 * The place alert: a system proximity alert around the device's place, sent as
 * ACTION_PLACE_ALERT; entering or leaving the place is shown as a toast.
 */
public class GeofenceManager {

    private static final String ACTION_PLACE_ALERT = "tv.familynk.PLACE_ALERT";
    private static final float RADIUS_M = 200;
    private static BroadcastReceiver receiver;

    /** Sets the alert around the last known place; false when there is no place yet. */
    public static boolean enable(Context context, final String deviceName) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location place;
        try {
            place = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            place = null;
        }
        if (place == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
                    BaseApplication.showToastText(BaseApplication.formatString(
                            entering ? R.string.place_entered : R.string.place_left, deviceName));
                }
            };
            app.registerReceiver(receiver, new IntentFilter(ACTION_PLACE_ALERT), Context.RECEIVER_NOT_EXPORTED);
        }
        lm.addProximityAlert(place.getLatitude(), place.getLongitude(), RADIUS_M, -1,
                alertIntent(app, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        return true;
    }

    /** Removes the alert, if one is set. */
    public static void disable(Context context) {
        PendingIntent alert = alertIntent(context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        if (alert != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeProximityAlert(alert);
            alert.cancel();
        }
    }

    private static PendingIntent alertIntent(Context context, int flags) {
        Intent intent = new Intent(ACTION_PLACE_ALERT).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
