// Stands in for the relay/messaging server behind app.main.ConnectionHelper: in-process, it passes text
// messages between the connected addresses (jids), so a test can play another device.
package relay;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelayServer {

    public interface Client {
        void onMessage(String from, String message);
    }

    private static final Map<String, Client> clients = new ConcurrentHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void connect(String jid, Client client) {
        clients.put(jid, client);
    }

    public static boolean isOnline(String jid) {
        return jid != null && clients.containsKey(jid);
    }

    /** Delivered later on the main thread, as from the network; false when the jid is not connected. */
    public static boolean send(final String from, String to, final String message) {
        final Client client = to == null ? null : clients.get(to);
        if (client == null) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                client.onMessage(from, message);
            }
        });
        return true;
    }
}
