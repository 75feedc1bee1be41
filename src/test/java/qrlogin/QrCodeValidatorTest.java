/*
 * Checks that connection messages come back unchanged after being built into QR content and read
 * from a URL's qr parameter. It also checks that incomplete, foreign or empty payloads, and a URL
 * without qr, parse to null.
 */
package qrlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miladex.login.qrMsg.ConnectionMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeValidatorTest {

    private static ConnectionMsg msg(int p, String s, int pt, String tp) {
        ConnectionMsg m = new ConnectionMsg();
        m.p = p;
        m.s = s;
        m.pt = pt;
        m.tp = tp;
        return m;
    }

    /**
     * Puts the built content in the qr query value of a URL, so each case goes through the same
     * parse that a scanned link would.
     */
    private static List<ConnectionMsg> scan(ConnectionMsg... msgs) {
        return QrCodeValidator.parseConnectionMsgs("http://h/p.html?qr=" + QrCodeValidator.buildQrContent(Arrays.asList(msgs)));
    }

    @Test
    public void scannedUrlGivesBackBothConnections() {
        List<ConnectionMsg> msgs = scan(msg(0, "10.0.0.2", 4711, null), msg(1, "broker:1883", 0, "qrlogin/x"));
        assertEquals(4711, msgs.get(0).pt);
        assertEquals("10.0.0.2", msgs.get(0).s);
        assertEquals("qrlogin/x", msgs.get(1).tp);
        assertEquals("broker:1883", msgs.get(1).s);
    }

    @Test
    public void incompleteOrForeignCodesAreRejected() {
        // A p=0 message with port 0, a p=1 message without tp and a p=2 message each make the
        // whole result null.
        assertNull(scan(msg(0, "10.0.0.2", 0, null)));
        assertNull(scan(msg(1, "broker", 0, null)));
        assertNull(scan(msg(2, "x", 1, "t")));
        assertNull(scan());
        assertNull(QrCodeValidator.parseConnectionMsgs("https://example.com/"));
        assertNull(QrCodeValidator.parseLoginMsg("{\"tp\":\"t\"}"));
    }
}
