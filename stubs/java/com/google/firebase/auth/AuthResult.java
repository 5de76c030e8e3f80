/* Stand-in for Firebase Auth's sign-in result (not served here). No sign-in succeeds here, so no
 * result is ever produced. */
package com.google.firebase.auth;

public interface AuthResult {
}
