// Stand-in for google-auth's GoogleCredentials: reads the service-account JSON; there is no key or
// token server here, so refresh makes a plain token naming the account and scopes.
package com.google.auth.oauth2;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class GoogleCredentials {
    private final String clientEmail;
    private final Collection<String> scopes;
    private AccessToken token;

    private GoogleCredentials(String clientEmail, Collection<String> scopes) {
        this.clientEmail = clientEmail;
        this.scopes = scopes;
    }

    public static GoogleCredentials fromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        try {
            // Only client_email is read, so this fails only on malformed JSON or a missing
            // client_email; google-auth also needs the credential type and private key.
            return new GoogleCredentials(new JSONObject(out.toString(StandardCharsets.UTF_8.name()))
                    .getString("client_email"), null);
        } catch (JSONException e) {
            throw new IOException("Error reading credentials from stream", e);
        }
    }

    public GoogleCredentials createScoped(Collection<String> scopes) {
        return new GoogleCredentials(clientEmail, scopes);
    }

    public void refresh() throws IOException {
        byte[] text = (clientEmail + " " + scopes).getBytes(StandardCharsets.UTF_8);
        token = new AccessToken("standin." + Base64.encodeToString(text, Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public AccessToken getAccessToken() {
        return token;
    }
}
