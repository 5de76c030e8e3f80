/*
 * Splash screen that overrides three navigation hooks of SplashActivity; each runs the base
 * version first, then starts the chat, agreement or home activity and finishes itself so the
 * splash leaves the back stack.
 */
package ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import sa.briletor.fadfedapp.splash.SplashActivity;

import ui.agreement.FadfedAgreementActivity;
import ui.chat.FadfedChatActivity;
import ui.home.FadfedHomeActivity;

public class FadfedSplashActivity extends SplashActivity {
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: Splash Activity is started");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void moveToChatScreen() {
        super.moveToChatScreen();
        Intent intent = new Intent(this, FadfedChatActivity.class);
        // CLEAR_TOP removes any activities above an existing chat activity in the task instead of
        // stacking another on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(new Intent(intent));
        finish();
    }

    @Override
    public void startAgreementActivity() {
        super.startAgreementActivity();
        startActivity(new Intent(this, FadfedAgreementActivity.class));
        finish();
    }

    @Override
    public void startHomeActivity() {

        super.startHomeActivity();
        startActivity(new Intent(this, FadfedHomeActivity.class));
        finish();
    }
}
