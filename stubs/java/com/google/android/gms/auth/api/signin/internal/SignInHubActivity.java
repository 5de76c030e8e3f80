/*
 * Stand-in for Google Sign-In's account chooser (play-services-auth; signing in needs a live Google
 * service, not reachable here): it chooses this install's one local account at once and closes
 * with RESULT_OK. The account's id token is a random id made on the first sign-in and kept in the
 * app's data dir, so every later sign-in on this install gives the same one.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.UUID;

public class SignInHubActivity extends Activity {

    /** The result's extra holding the id token, read by GoogleSignIn.getSignedInAccountFromIntent. */
    public static final String ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences account = getSharedPreferences("google_sign_in_stand_in", MODE_PRIVATE);
        if (!account.contains(ID_TOKEN)) {
            account.edit().putString(ID_TOKEN, "google-local-" + UUID.randomUUID()).commit();
        }
        setResult(RESULT_OK, new Intent().putExtra(ID_TOKEN, account.getString(ID_TOKEN, null)));
        finish();
    }
}
