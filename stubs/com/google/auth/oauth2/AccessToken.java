// Stand-in for google-auth's AccessToken.
package com.google.auth.oauth2;

/**
 * Carries no expiration time, unlike google-auth's.
 */
public class AccessToken {
    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String getTokenValue() {
        return value;
    }
}
