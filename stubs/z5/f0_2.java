// Stand-in for google-auth's scoped GoogleCredentials (f0_2: c = refresh, k = getAccessToken):
// refresh makes a plain token naming the account and scopes.
package z5;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class f0_2 {
    private final String clientEmail;
    private final List<String> scopes;
    private AccessToken token;

    f0_2(String clientEmail, List<String> scopes) {
        this.clientEmail = clientEmail;
        this.scopes = scopes;
    }

    public void c() {
        byte[] text = (clientEmail + " " + scopes).getBytes(StandardCharsets.UTF_8);
        token = new AccessToken("standin." + Base64.encodeToString(text, Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public AccessToken k() {
        return token;
    }
}
