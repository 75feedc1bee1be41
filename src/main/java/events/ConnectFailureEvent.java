package events;

/** The outgoing call could not reach the device. */
public class ConnectFailureEvent {
}
