/*
 * Stand-in for a signed-in Google account (play-services-auth; signing in needs a live Google
 * service, not reachable here): the stand-in signs nobody in, so no account is ever made.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }

    public String getIdToken() {
        return null;
    }
}
