/* Stand-in for the Facebook SDK (a sign-in service, not reachable here): no Facebook account is ever signed in. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
