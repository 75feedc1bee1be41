// Analytics: the app's analytics events; there is no analytics service here, so they are logged.
package analytics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.action.Logger;

/**
 * Fire-and-forget events, each written to the app log as "Analytics: name [values]".
 */
public class Analytics {

    /** Key that DeviceInfo.getUniqueId passes to CryptoUtils.encrypt (16 characters). */
    public static final String idKey = "familynk.tv.id16";

    private static final Map<String, Long> timings = new HashMap<>();

    /**
     * RemoteConfig hands over its FirebaseAnalytics (a stand-in here); events are only logged, so
     * it is just noted.
     */
    public static void setFirebaseAnalytics(Object firebaseAnalytics) {
        Logger.info("Analytics: firebase analytics %s", firebaseAnalytics != null ? "set" : "cleared");
    }

    public static void logEvent(String name) {
        Logger.info("Analytics: %s", name);
    }

    public static void logEvent(String name, Object value) {
        Logger.info("Analytics: %s = %s", name, value);
    }

    public static void event(String name) {
        logEvent(name);
    }

    public static void eventValue(String name, String value) {
        logEvent(name, value);
    }

    public static void logToggle(String name, boolean on) {
        logEvent(name, on);
    }

    public static void eventFlag(String name, boolean flag) {
        logEvent(name, flag);
    }

    public static void trackEvent(String name, boolean flag1, boolean flag2) {
        Logger.info("Analytics: %s = %b, %b", name, flag1, flag2);
    }

    public static void startTiming(String name) {
        synchronized (timings) {
            timings.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** Logs the milliseconds since startTiming(name); nothing if it was not started. */
    public static void endTiming(String name) {
        Long start;
        synchronized (timings) {
            start = timings.remove(name);
        }
        if (start != null) {
            Logger.info("Analytics: %s took %d ms", name, SystemClock.elapsedRealtime() - start);
        }
    }
}
