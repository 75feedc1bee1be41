// Stand-in base for the outside HTTP servers the app posts JSON to: a small server on loopback
// that answers each POST with handle(body, authorization).
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class LocalServer {
    private final HttpServer server;

    protected LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = handle(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)),
                        exchange.getRequestHeaders().getFirst("Authorization")).toString();
            } catch (Exception e) {
                // Any exception from handle, a missing bearer token included, gives status 400 and
                // the message as a bare JSON string, whereas the FCM v1 API answers with an error
                // object and 401 for missing credentials.
                status = 400;
                answer = JSONObject.quote(String.valueOf(e.getMessage()));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    protected abstract JSONObject handle(JSONObject body, String authorization) throws Exception;

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
