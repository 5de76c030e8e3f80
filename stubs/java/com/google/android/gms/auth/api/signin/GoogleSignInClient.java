/*
 * Stand-in for Google Sign-In's client (play-services-auth; signing in needs a live Google service,
 * not reachable here): its sign-in intent names SignInHubActivity, which signs in this install's
 * local account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    /** The local account stays this install's: the next sign-in gives it again. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
