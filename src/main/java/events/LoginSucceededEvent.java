package events;

/** Posted when this device has logged in. */
public class LoginSucceededEvent {
}
