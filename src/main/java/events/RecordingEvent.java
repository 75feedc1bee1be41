package events;

/** Recording of the call started or stopped. */
public class RecordingEvent {
    public final boolean started;

    public RecordingEvent(boolean started) {
        this.started = started;
    }
}
