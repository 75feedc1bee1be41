package app.main;

/**
 * The names the user gives the account's devices.
 */
public class DeviceRenamer {

    /** The name given to the device, else its jid's resource (after '/'). */
    public static String getName(String jid) {
        String name = AppPrefs.getMainPrefs().getString("PREF_DEVICE_NAME_" + jid, null);
        if (name != null) return name;
        return jid == null ? "" : jid.substring(jid.indexOf('/') + 1);
    }
}
