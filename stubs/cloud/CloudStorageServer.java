// Stands in for the cloud storage service (Google Drive): sign-in with the account's OAuth token and
// file upload, in-process, answering from what the app sends.
package cloud;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStorageServer {

    private static final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** An access token for the account, or null when the email or the OAuth token is missing. */
    public static String signIn(String email, String oauthToken) {
        if (email == null || email.isEmpty() || oauthToken == null || oauthToken.isEmpty()) return null;
        String access = "access:" + email;
        accessTokens.add(access);
        return access;
    }

    /** Stores the file in the account of a valid access token. */
    public static boolean upload(String accessToken, String name, byte[] data) {
        if (!accessTokens.contains(accessToken)) return false;
        files.put(accessToken + "/" + name, data);
        return true;
    }
}
