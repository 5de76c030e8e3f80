/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): the login button signs in this install's one local account. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
