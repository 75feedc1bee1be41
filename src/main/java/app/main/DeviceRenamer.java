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
}
