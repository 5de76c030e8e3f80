/*
 * Stand-in for Google Sign-In's account chooser (play-services-auth; signing in needs a live Google
 * service, not reachable here): there is no account to choose, so it closes at once with
 * RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
