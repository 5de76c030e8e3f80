/*
 * Stand-in for the Facebook SDK's login button (a sign-in service, not reachable here): a plain
 * button that, when tapped, reports to its callback that this install's one local account signed
 * in. Its access token is a random id made on the first sign-in and kept in the app's data dir, so
 * every later sign-in on this install gives the same one.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.UUID;

public class LoginButton extends AppCompatButton {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Facebook");
        }
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        setOnClickListener(v -> {
            SharedPreferences account = getContext().getSharedPreferences("facebook_login_stand_in", Context.MODE_PRIVATE);
            if (!account.contains("token")) {
                account.edit().putString("token", "facebook-local-" + UUID.randomUUID()).commit();
            }
            callback.onSuccess(new LoginResult(new AccessToken(account.getString("token", null))));
        });
    }
}
