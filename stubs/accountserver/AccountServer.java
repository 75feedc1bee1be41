// Stands in for the account server's token sign-in (a sign-in service that can't be had here).
package accountserver;

/**
 * Plain: the server accepts the account token the app sends when it is not empty.
 */
public class AccountServer {

    public static boolean signInWithToken(String token) {
        return token != null && !token.isEmpty();
    }
}
