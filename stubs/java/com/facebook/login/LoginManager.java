/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): the login button signs in this install's one local account. */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
