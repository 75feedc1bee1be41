package events;

/** Posted when a login (this device's, or a QR login of another device) has failed. */
public class LoginFailedEvent {
}
