/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): no Facebook account is ever signed in. */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static boolean isCurrentAccessTokenActive() {
        return false;
    }
}
