package events;

/** The call's connection went up or down. */
public class CallStateEvent {
    public final boolean connected;

    public CallStateEvent(boolean connected) {
        this.connected = connected;
    }
}
