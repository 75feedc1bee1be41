package events;

/** Push-to-talk pressed (the audio permission is asked for) or released. */
public class AudioPermissionEvent {
    private final boolean request;

    public AudioPermissionEvent(boolean request) {
        this.request = request;
    }

    public boolean shouldRequest() {
        return request;
    }
}
