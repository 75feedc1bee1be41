package events;

/** Push-to-talk was switched on or off. */
public class PushTalkEvent {
    public final boolean enabled;

    public PushTalkEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
