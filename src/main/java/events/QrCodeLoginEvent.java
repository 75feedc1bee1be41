package events;

/** Another device answered this device's login QR code: log in with its account token. */
public class QrCodeLoginEvent {
    public final String token;

    public QrCodeLoginEvent(String token) {
        this.token = token;
    }
}
