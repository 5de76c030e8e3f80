/* Stand-in for Firebase Auth's signed-in user (not served here). No account is ever signed in, so
 * none is made in this build. */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
