// DeviceRenamer: renames devices.
package app.main;

public class DeviceRenamer {

    /** Posted when the device with this jid has been renamed. */
    public static class DeviceRenamedEvent {
        public final String jid;

        public DeviceRenamedEvent(String jid) {
            this.jid = jid;
        }
    }

    /** The device's name: its jid's resource (after '/'). */
    public static String getName(String jid) {
        return jid == null ? "" : jid.substring(jid.indexOf('/') + 1);
    }
}
