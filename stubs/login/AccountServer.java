// Stands in for the app's account server (sign-in and account deletion): in-process, it answers
// from what the app sends.
package login;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();

    /** The device's jid, or null when the username or token is missing or the account is deleted. */
    public static String signIn(String username, String token) {
        if (isEmpty(username) || isEmpty(token) || deleted.contains(username)) return null;
        return username + "@familynk.tv";
    }

    /** True when the signed-in account is deleted now. */
    public static boolean deleteAccount(String username, String token) {
        return signIn(username, token) != null && deleted.add(username);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
