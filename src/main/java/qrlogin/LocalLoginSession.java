/*
 * Runs a TCP server for QR login that serves one phone at a time. start opens the server on a free
 * port and hands it to a background thread. serve accepts phones in turn, and answer reads one UTF
 * request and posts QrCodeLoginEvent. answer then waits up to 30 seconds for the outcome, which
 * the login events pass through a one-slot queue, and writes the reply. getIp and getPort give the
 * address the phone connects to. stop closes the server, which ends the accept loop; reset closes
 * only the current phone.
 */
package qrlogin;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miladex.base.BaseApplication;
import com.miladex.login.qrMsg.LoginMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.action.Logger;
import events.EventBus;
import events.LoginFailedEvent;
import events.LoginSucceededEvent;
import events.QrCodeLoginEvent;

/**
 * The local side of QR login: a socket server on this device that a phone on the same Wi-Fi
 * reaches. Per phone: read its login request (readUTF), log in with it (QrCodeLoginEvent), wait
 * for the outcome and answer it (writeUTF).
 */
public class LocalLoginSession {

    private static final long LOGIN_TIMEOUT_S = 30;

    /**
     * These fields are read and written both by the caller's thread and by the server thread,
     * hence volatile.
     */
    private volatile ServerSocket server;
    private volatile Socket client;
    /**
     * Capacity one: offer drops any later result until answer clears the queue.
     */
    private final BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(1);

    private final EventBus.EventBusSubscriber loginListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(LoginSucceededEvent event) {
            results.offer(true);
        }

        public void onEventMainThread(LoginFailedEvent event) {
            results.offer(false);
        }
    };

    public void start() {
        if (server != null) return;
        try {
            // Port 0 lets the system choose a free port, which getPort then reports.
            final ServerSocket s = new ServerSocket(0);
            server = s;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(s);
                }
            }, "LocalLoginSession").start();
        } catch (IOException e) {
            Logger.error("local login session not started: %s", e);
        }
    }

    public boolean isAvailable() {
        return server != null && getIp() != null;
    }

    /** This device's Wi-Fi address, or null when it has none. */
    public String getIp() {
        WifiManager wifi = (WifiManager) BaseApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) return null;
        // The int holds the address low byte first. For example, 0x0A01A8C0 gives 192.168.1.10.
        // The >>> keeps the top byte from turning negative.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    public int getPort() {
        ServerSocket s = server;
        return s == null ? 0 : s.getLocalPort();
    }

    /** Drops the phone being served, if any. */
    public void reset() {
        close(client);
    }

    public void stop() {
        ServerSocket s = server;
        // The field is cleared before the socket is closed, so isAvailable and start stop seeing
        // the server at once. Closing makes accept throw, the loop sees the socket closed, and the
        // thread ends.
        server = null;
        reset();
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                client = s.accept();
                answer(client);
            } catch (IOException e) {
                Logger.info("local login session: %s", e.getMessage());
            } catch (InterruptedException e) {
                return;
            } finally {
                // Runs after every connection, including one whose request could not be read, so
                // no phone is left connected.
                close(client);
            }
        }
    }

    private void answer(Socket socket) throws IOException, InterruptedException {
        LoginMsg msg = QrCodeValidator.parseLoginMsg(new DataInputStream(socket.getInputStream()).readUTF());
        boolean ok = false;
        if (msg != null) {
            // Drops a result left from an earlier login so that it cannot answer this one.
            results.clear();
            EventBus.register(loginListener);
            try {
                EventBus.post(new QrCodeLoginEvent(msg.c));
                // A timeout yields null, which is answered as not logged in.
                ok = Boolean.TRUE.equals(results.poll(LOGIN_TIMEOUT_S, TimeUnit.SECONDS));
            } finally {
                EventBus.unregister(loginListener);
            }
        }
        // A request that cannot be parsed still gets an answer, with ok false.
        new DataOutputStream(socket.getOutputStream()).writeUTF(QrCodeValidator.buildResponse(ok, true, null));
    }

    private static void close(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
