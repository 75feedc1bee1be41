// Stand-in for the FCM v1 send endpoint: it needs a bearer token and a message with a token or
// topic target, keeps what it accepts and answers with the message name.
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FcmServer extends LocalServer {
    public final List<JSONObject> received = new ArrayList<>();

    public FcmServer() throws IOException {
    }

    @Override
    protected synchronized JSONObject handle(JSONObject body, String authorization) throws Exception {
        if (authorization == null || !authorization.startsWith("Bearer ")) throw new SecurityException("no bearer token");
        JSONObject message = body.getJSONObject("message");
        if (!message.has("token") && !message.has("topic")) throw new IllegalArgumentException("no target");
        received.add(body);
        return new JSONObject().put("name", "projects/standin/messages/" + received.size());
    }
}
