package events;

/** No video data arrives; code tells why. */
public class NoVideoDataEvent {
    public final int code;

    public NoVideoDataEvent(int code) {
        this.code = code;
    }
}
