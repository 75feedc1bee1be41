package com.miladex.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.miladex.main.devices.Device;

import java.util.Locale;

/**
 * The account's devices, this one included.
 */
public class DeviceRoster {
    private static DeviceRoster instance;
    private final Device ownInfo = new Device();

    public static DeviceRoster getInstance() {
        if (instance == null) instance = new DeviceRoster();
        return instance;
    }

    /** This device's own entry, which the other devices see. */
    public Device getOwnInfo() {
        return ownInfo;
    }

    /** The SIM's country code ("" without a SIM), for the support log. */
    public static String getSimCountry(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimCountryIso();
    }

    /** The country of the network the device is on, for the support log ("" when unknown). */
    public static String getCountryLabel() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    /** The SIM's (else the network's) two-letter country code in upper case, or null. */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if ((code == null || code.isEmpty()) && tm != null) code = tm.getNetworkCountryIso();
        return code == null || code.isEmpty() ? null : code.toUpperCase(Locale.US);
    }
}
