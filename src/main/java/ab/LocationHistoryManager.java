/*
 * Keeps a location log on the device. start() stores the enabled flag in the main store, asks the
 * best enabled provider for updates on the main looper and posts LocationHistoryChangedEvent.
 * stop() clears the flag, removes this listener and posts the same event. Each update that reaches
 * onLocationChanged is appended as one CSV line to an app-private file. isEnabled only reads the
 * stored flag, so it can be true while no updates are registered, for example when no provider was
 * found or a SecurityException was caught.
 */
package ab;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.miladex.base.BaseApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.action.Logger;
import app.main.AppPrefs;
import events.EventBus;
import logging.ActionLogger;

/**
 * Records this device's location history: while enabled (a stored flag), each new location is
 * appended to the file location_history.csv as "time,latitude,longitude".
 */
public class LocationHistoryManager implements LocationListener {

    private static final String PREF_ENABLED = "PREF_LOCATION_HISTORY";
    private static final String FILE = "location_history.csv";
    private static LocationHistoryManager instance;

    public static synchronized LocationHistoryManager getInstance() {
        if (instance == null) {
            instance = new LocationHistoryManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return AppPrefs.getMainPrefs().getBoolean(PREF_ENABLED, false);
    }

    public void start() {
        AppPrefs.putSharedBoolean(PREF_ENABLED, true);
        LocationManager lm = locationManager();
        String provider = lm.getBestProvider(new Criteria(), true);
        try {
            if (provider != null) {
                // Updates come at most once every 60 000 ms and only after a move of at least 50
                // m. They are delivered on the main looper, so the file writes below run on that
                // thread.
                lm.requestLocationUpdates(provider, 60 * 1000, 50, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger.error("LocationHistoryManager: %s", e.getMessage());
        }
        EventBus.post(new ActionLogger.LocationHistoryChangedEvent());
    }

    public void stop() {
        AppPrefs.putSharedBoolean(PREF_ENABLED, false);
        locationManager().removeUpdates(this);
        EventBus.post(new ActionLogger.LocationHistoryChangedEvent());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Locale.US keeps '.' as the decimal separator so the commas stay column breaks. %f gives
        // six decimals, e.g. 1700000000000,52.520008,13.404954 followed by the platform line
        // separator.
        String line = String.format(Locale.US, "%d,%f,%f%n", location.getTime(), location.getLatitude(), location.getLongitude());
        // MODE_APPEND adds to the existing file instead of replacing it, and nothing here trims
        // it. Try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = BaseApplication.getInstance().openFileOutput(FILE, Context.MODE_APPEND)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("LocationHistoryManager: %s", e.getMessage());
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }
}
