package controls;

/** A call control was switched on or off. */
public class ToggleEvent {
    public enum Type { FLASH, NIGHT_VISION, LONG_EXPOSURE, VIDEO, AUDIO, HANGUP }

    public final Type type;
    public final boolean enabled;

    public ToggleEvent(Type type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
