/* Stand-in for Firebase Auth (not served here): there is no Google sign-in service, so no user is
 * signed in and every sign-in fails through its task with an exception. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(
                new FirebaseException("Firebase Auth is not available in this build"));
    }
}
