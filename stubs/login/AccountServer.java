// Stands in for the app's account server (sign-in, QR login's token sign-in and account deletion): in-process, it answers
// from what the app sends and keeps the accounts that signed in, with their tokens.
package login;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();
    /** The username that signed in with each token. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();

    /** The device's jid, or null when the username or token is missing or the account is deleted. */
    public static String signIn(String username, String token) {
        if (isEmpty(username) || isEmpty(token) || deleted.contains(username)) return null;
        accounts.put(token, username);
        return username + "@familynk.tv";
    }

    /** True when the signed-in account is deleted now. */
    public static boolean deleteAccount(String username, String token) {
        return signIn(username, token) != null && deleted.add(username);
    }

    /** QR login's token sign-in: the jid of the account that signed in with this token, else null. */
    public static String signInWithToken(String token) {
        String username = isEmpty(token) ? null : accounts.get(token);
        return username == null ? null : signIn(username, token);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
