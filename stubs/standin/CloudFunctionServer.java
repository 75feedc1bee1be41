// Stand-in for the cloud function at MessagingProxy.cloudUrl: it checks the sender's token
// (res 2 when wrong), that the target device is known or "*" (res 5 when not), then delivers
// the message to the target's inbox (res 0).
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudFunctionServer extends LocalServer {
    private final String token;
    public final Map<String, List<String>> inboxes = new HashMap<>();

    public CloudFunctionServer(String token, Set<String> devices) throws IOException {
        this.token = token;
        for (String device : devices) inboxes.put(device, new ArrayList<>());
    }

    @Override
    protected synchronized JSONObject handle(JSONObject body, String authorization) throws Exception {
        if (!token.equals(body.optString("access_token"))) return new JSONObject().put("res", "2");
        String target = body.getString("device_id");
        if (!"*".equals(target) && !inboxes.containsKey(target)) return new JSONObject().put("res", "5");
        for (Map.Entry<String, List<String>> inbox : inboxes.entrySet()) {
            if ("*".equals(target) || inbox.getKey().equals(target)) inbox.getValue().add(body.getString("message"));
        }
        return new JSONObject().put("res", "0");
    }
}
