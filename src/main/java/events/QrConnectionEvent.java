package events;

import com.miladex.login.qrMsg.ConnectionMsg;

/** The next connection of a scanned QR code to try; null when there is none. */
public class QrConnectionEvent {
    public final ConnectionMsg msg;

    public QrConnectionEvent(ConnectionMsg msg) {
        this.msg = msg;
    }
}
