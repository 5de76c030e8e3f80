/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): the login button signs in this install's one local account. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
