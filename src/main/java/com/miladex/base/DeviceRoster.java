package com.miladex.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.miladex.main.devices.Device;

import app.main.AppPrefs;
import app.main.ConnectionHelper;
import app.main.DeviceRenamer;

import java.util.Locale;

/**
 * The account's devices, this one included.
 */
public class DeviceRoster {
    /** The roster changed. */
    public static class RosterChangedEvent {
    }

    /** A text notice from the server: this device may not (any longer) access the called one. */
    public static class TextEvent {
    }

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

    /** Whether the device is connected to the relay. */
    public boolean isOnline(String jid) {
        return ConnectionHelper.isOnline(jid);
    }

    /** Sets a flag of this device's info (e.g. "c_lmm" live motion mode), kept as PREF_INFO_<key>. */
    public void setInfoFlag(String key, boolean value) {
        AppPrefs.putSharedBoolean("PREF_INFO_" + key, value);
    }

    /** A new entry for this device: its name, the signed-in user and jid. */
    public Device createOwnDevice() {
        Device device = new Device();
        device.deviceName = DeviceRenamer.getDeviceName();
        device.username = AppPrefs.getLastUsername();
        device.jid = VieApplication.getLoginJid();
        return device;
    }

    /** This device's kind: its maker and model. */
    public static String getOwnDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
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
