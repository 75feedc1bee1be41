// Stand-in for google-auth's GoogleCredentials (w_2: y = fromStream, x = createScoped): reads the
// service-account JSON; there is no key or token server here.
package z5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class w_2 {
    private final String clientEmail;

    private w_2(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public static w_2 y(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        try {
            return new w_2(new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getString("client_email"));
        } catch (JSONException e) {
            throw new IOException("Error reading credentials from stream", e);
        }
    }

    public f0_2 x(List<String> scopes) {
        return new f0_2(clientEmail, scopes);
    }
}
