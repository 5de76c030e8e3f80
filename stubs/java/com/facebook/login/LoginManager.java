/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): no Facebook account is ever signed in. */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
