package events;

/** The login QR code on screen no longer works: its MQTT session was lost. */
public class QrCodeExpiredEvent {
}
