/* Stand-in for Firebase Auth (not served here): there is no Google sign-in service, so no account
 * is ever signed in. Anonymous sign-in, which needs no account, succeeds, so the writes the app
 * makes after it reach the in-memory Realtime Database stand-in. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** No account is signed in here (the anonymous sign-in carries none). */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
