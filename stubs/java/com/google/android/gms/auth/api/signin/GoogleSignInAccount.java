/*
 * Stand-in for a signed-in Google account (play-services-auth; signing in needs a live Google
 * service, not reachable here): this install's local account, known by its id token.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
