package app.main;

import app.action.Logger;

/**
 * The connection to the relay server that carries commands between the account's devices.
 */
public class ConnectionHelper {
    static String relayServer;
    static String relayToken;

    /** The relay server (host) and its access token, as remote config gives them. */
    public static void setRelayServer(String server, String token) {
        relayServer = server;
        relayToken = token;
    }

    /** A text command for the device with this jid, handed to the relay (logged). */
    public static void sendCommand(String jid, String command) {
        Logger.info("send to %s: %s", jid, command);
    }
}
