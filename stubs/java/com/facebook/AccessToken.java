/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): the login button signs in
 * this install's one local account; no current token is kept, so none is ever active.
 */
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
