package events;

/** The call's status changed; 3 is a failed call. */
public class CallStatusEvent {
    private final int status;

    public CallStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
