package events;

/** A message that arrived over the relay. */
public class MessageEvent {
    public final String data;

    public MessageEvent(String data) {
        this.data = data;
    }
}
