package events;

/** The called device accepted the call. */
public class CallAcceptedEvent {
}
