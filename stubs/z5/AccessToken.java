// Stand-in for google-auth's AccessToken (b = getTokenValue).
package z5;

public class AccessToken {
    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String b() {
        return value;
    }
}
