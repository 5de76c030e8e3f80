/*
 * Opens a MediaShareFragment inside a given FrameLayout of the activity passed to Builder.
 * showMediaShareScreen makes the container visible and adds a fragment for the video URL when the
 * container holds none. Otherwise it calls the activity's onBackPressed, and any exception ends
 * there as well.
 */
package com.media.share;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import sa.briletor.fadfedapp.util.ActivityUtils;

public class ShareBuddy {

    private AppCompatActivity activity;

    private ShareBuddy(Builder builder) {
        this.activity = builder.activity;
    }

    public static boolean isMediaShareFragmentOpen = false;

    public void showMediaShareScreen(FrameLayout frameLayout, String videoUrl) {
        try {
            frameLayout.setVisibility(View.VISIBLE);
            // The lookup is by container id, so a second call for the same frame finds the
            // fragment the first call added. Any other fragment type in that frame throws
            // ClassCastException and reaches the catch.
            MediaShareFragment mediaShareFragment = (MediaShareFragment) activity.getSupportFragmentManager().findFragmentById(frameLayout.getId());
            if (mediaShareFragment == null) {
                mediaShareFragment = MediaShareFragment.newInstance(videoUrl);
                ActivityUtils.addPopUpFragmentToActivity(activity.getSupportFragmentManager(),
                        mediaShareFragment, frameLayout.getId(), MediaShareFragment.class.getSimpleName());
            } else {
                activity.onBackPressed();
            }
        } catch (Exception e) {
            activity.onBackPressed();
        }
    }

    public static final class Builder {
        private AppCompatActivity activity;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public ShareBuddy build() {
            return new ShareBuddy(this);
        }
    }
}
