package app.main;

import com.miladex.base.VieApplication;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import app.action.Logger;
import events.DeviceMessageEvent;
import events.EventBus;
import events.MessageEvent;
import relay.RelayServer;

/**
 * The connection to the relay server that carries commands between the account's devices. This
 * device is connected under its login jid; each message that arrives is posted as a
 * DeviceMessageEvent and a MessageEvent. parse() reads a message: its first word is the command.
 */
public class ConnectionHelper {
    static String relayServer;
    static String relayToken;

    public String command;
    public String type;
    /** The rest of the message after the command, "" if none. */
    public String value;

    /** The relay server (host) and its access token, as remote config gives them. */
    public static void setRelayServer(String server, String token) {
        relayServer = server;
        relayToken = token;
        connect();
    }

    /** (Re)connects; nothing while signed out or before the relay is known. */
    public static void connect() {
        String jid = VieApplication.getLoginJid();
        if (jid.isEmpty() || relayServer == null) return;
        RelayServer.connect(jid, new RelayServer.Client() {
            @Override
            public void onMessage(String from, String message) {
                EventBus.post(new DeviceMessageEvent(from, message));
                EventBus.post(new MessageEvent(message));
            }
        });
    }

    /** False when the device is not connected to the relay. */
    public static boolean send(String jid, String command) {
        Logger.info("send to %s: %s", jid, command.trim());
        return RelayServer.send(VieApplication.getLoginJid(), jid, command);
    }

    public static void sendCommand(String jid, String command) {
        send(jid, command);
    }

    public static boolean isOnline(String jid) {
        return RelayServer.isOnline(jid);
    }

    /** A status request to the local video engine, e.g. "get_video_status"; null if it has no answer. */
    public static String query(String request) {
        return ViEAndroidJavaAPIPlayFile.get().Query(request);
    }

    public static ConnectionHelper parse(String message) {
        ConnectionHelper parsed = new ConnectionHelper();
        String[] parts = (message == null ? "" : message.trim()).split(" ", 2);
        parsed.command = parts[0];
        parsed.type = parts[0];
        parsed.value = parts.length > 1 ? parts[1] : "";
        return parsed;
    }
}
