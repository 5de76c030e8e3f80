/* Stand-in for Firebase Auth's sign-in result (not served here): the result of an anonymous
 * sign-in, the only one that succeeds here; it carries no account. */
package com.google.firebase.auth;

public interface AuthResult {
}
