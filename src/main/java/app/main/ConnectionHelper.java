package app.main;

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
}
