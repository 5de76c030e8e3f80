/*
 * Hosts an interstitial ad. On first creation it waits one second, then asks AdManager to show the
 * interstitial. It also registers a callback that forces portrait and, one second later, finishes
 * the activity if it is still started. The active flag follows onStart and onStop, and timeStart
 * gates the back button.
 */
package sa.briletor.fadfedapp.chat;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.ad_utils.AdManager;

public class VideoAdActivity extends AppCompatActivity{

    private String TAG = getClass().getSimpleName();
    private boolean active;
    private long timeStart = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // On recreation, the method returns before the layout, the ad request and the callback are
        // set up again.
        if(savedInstanceState != null) {
            return;
        }
        setContentView(R.layout.activity_video_ad);

        // The Handler uses the main thread's looper, so the ad is shown from the UI thread.
        new Handler().postDelayed(() -> {
            AdManager.getInstance().showInterstitial(this);
        }, 1000);

        AdManager.getInstance().addInterstitialCallback(() -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            new Handler().postDelayed(() -> {
                // Finishing is skipped once onStop has cleared active.
                if(active) finish();
            }, 1000);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so the back delay counts from the latest onStart.
        timeStart = System.currentTimeMillis();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onBackPressed() {
        // back is only allowed once the ad has been shown for a while
        long current = System.currentTimeMillis() - timeStart;
        // A press 10000 ms after start is ignored; after 25000 ms the usual back handling runs.
        if(current>25000)super.onBackPressed();
    }
}
