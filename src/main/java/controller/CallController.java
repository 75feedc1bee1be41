package controller;

import android.os.SystemClock;

import com.miladex.main.devices.Device;

import analytics.Analytics;
import app.action.Logger;

/**
 * The handshake of the current call: the called device acknowledges the call request ("ack"); the
 * first ack of a connection is counted with the time it took.
 */
public class CallController {
    private long start = SystemClock.elapsedRealtime();
    private boolean acked;

    public void updateDevice(Device device) {
        Logger.info("CallController roster update for %s", device.jid);
    }

    /** The connection dropped: the next ack counts again. */
    public void reset() {
        acked = false;
        start = SystemClock.elapsedRealtime();
    }

    /** Acks from other devices than the called one are ignored. */
    public void onAck(String fromJid, Device device) {
        if (acked || fromJid == null || !fromJid.equals(device.jid)) return;
        acked = true;
        Analytics.eventValue("CALL_ACK", String.valueOf(SystemClock.elapsedRealtime() - start));
    }
}
