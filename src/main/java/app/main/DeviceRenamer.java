package app.main;

/**
 * The names of the account's devices.
 */
public class DeviceRenamer {

    /** The device's name: its jid's resource (after '/'). */
    public static String getName(String jid) {
        return jid == null ? "" : jid.substring(jid.indexOf('/') + 1);
    }
}
