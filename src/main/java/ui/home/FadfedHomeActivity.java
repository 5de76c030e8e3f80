package ui.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import fadfed.onboarding.OnBoardingActivity;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatActivity;
import sa.briletor.fadfedapp.home.HomeActivity;

import ui.chat.FadfedChatActivity;

/**
 * The old generation's home screen: HomeActivity over activity_home. Chats open in
 * FadfedChatActivity, and a first start after the agreement shows the onboarding on top.
 */
public class FadfedHomeActivity extends HomeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        superOnCreate();
        checkRatingEligibility();

        if (getIntent().getBooleanExtra("START_ONBOARDING", false)) {
            startActivity(new Intent(this, OnBoardingActivity.class));
        }
    }

    @Override
    public void openChatActivity(String time) {
        startActivity(new Intent(this, FadfedChatActivity.class));
    }

    @Override
    public void openContactChatActivity(String udid) {
        Intent intent = new Intent(this, FadfedChatActivity.class);
        // Brings an open chat screen forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ChatActivity.UDID_INTENT_KEY, udid);
        startActivity(intent);
    }

    @Override
    public boolean allowNotification(String udid) {
        return true;
    }
}
