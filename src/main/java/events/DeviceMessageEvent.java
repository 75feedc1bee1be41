package events;

/** A command message from another device (from: its jid). */
public class DeviceMessageEvent {
    public final String from;
    public final String message;

    public DeviceMessageEvent(String from, String message) {
        this.from = from;
        this.message = message;
    }
}
