package events;

/** The call timed out. */
public class CallTimeoutEvent {
}
