/*
 * Hosts the warning screen and closes once the user accepts the terms. onCreate picks the fragment
 * from an intent extra. While started, the activity listens on the EventBus for AgreementDone,
 * which reveals a pulsing handshake button that closes the screen. Fragments drive a help timer
 * through the OnBoardingListner calls: four seconds after a start a help button appears, and its
 * dialog can also reveal the handshake. Back presses do nothing, so the screen is left through the
 * handshake or the go-back handler.
 */
package fadfed.onboarding;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import fadfed.onboarding.fragment.SecondScreenFragment;
import fadfed.onboarding.fragment.WarningScreenFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.ActivityUtils;
import sa.briletor.fadfedapp.util.EmojiStrings;

public class WarningReBoardActivity extends AppCompatActivity implements OnBoardingListner {

    /**
     * Registration lasts from onStart to onStop, so events posted while the activity is stopped
     * are not delivered here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active=true;
        EventBus.getDefault().register(this);


    }
    @Override
    protected void onStop() {
        super.onStop();
        active=false;
        EventBus.getDefault().unregister(this);
    }
    /**
     * Static, so any class can check whether an instance is between onStart and onStop; it is not
     * kept per instance.
     */
    public static boolean active =false;
    /**
     * Key of the boolean intent extra that selects the reminder variant of this screen.
     */
    public static String ON_BOARDING_KEY = "onBoardingKey";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        TextView title = (TextView) findViewById(R.id.title);
        TextView emoji = (TextView) findViewById(R.id.emoji);
        title.setText(EmojiStrings.warningTitle);

        // With the extra set, the screen becomes the reminder variant: the back button is hidden,
        // and the checklist fragment gets its bottom texts from updateWarningText, which must run
        // before its view is built. Both branches tag the fragment with the same name.
        if(getIntent()!=null
                && getIntent().getBooleanExtra(ON_BOARDING_KEY,false)){
            ((RelativeLayout)findViewById(R.id.viewPager)).setBackgroundResource(R.drawable.gradient_radial_grey);
            findViewById(R.id.goBackButton).setVisibility(View.GONE);
            title.setText("نسيت اتفاقنا؟");
            emoji.setText(EmojiStrings.sadFaceEmoji);
            SecondScreenFragment secondScreenFragment = SecondScreenFragment.newInstance();
            secondScreenFragment.updateWarningText();
            ActivityUtils.addPopUpReplaceFragmentToActivity(getSupportFragmentManager(),
                    secondScreenFragment,
                    R.id.fragmentFrame,
                    WarningScreenFragment.class.getSimpleName());
        }else{
            ActivityUtils.addPopUpReplaceFragmentToActivity(getSupportFragmentManager(),
                    WarningScreenFragment.newInstance(),
                    R.id.fragmentFrame,
                    WarningScreenFragment.class.getSimpleName());
        }
        // The bundled font is applied only on API 21 and up; older devices keep the default
        // typeface.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/emojioneandroid.ttf");
            title.setTypeface(font);
            emoji.setTypeface(font);
        }
    }

    /**
     * Takes a View so it fits a click-handler signature, and simply closes the activity.
     */
    public void goBack(View view){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOnBoarding.AgreementDone event) {
        handShareDone();
    }
    /**
     * Reached either from the agreement event or from the help dialog's positive button. Tapping
     * the revealed button finishes the activity.
     */
    private void handShareDone(){
        final ImageView shakeHandButton = ((ImageView)findViewById(R.id.shakeHandButton));
        shakeHandButton.setVisibility(View.VISIBLE);
        shakeHandButton.setOnClickListener(view -> {
            finish();
        });

        // Posted so the button has been laid out and its size is known. The pivot is the center,
        // with the halves computed in int, so a 101 px width gives 50. repeat(-1) makes the pulse
        // endless.
        shakeHandButton.post(() -> {
            float pX = shakeHandButton.getWidth() / 2;
            float pY = shakeHandButton.getHeight() / 2;

            YoYo.with(Techniques.Pulse)
                    .duration(1000)
                    .pivot(pX, pY)
                    .repeat(-1)
                    .repeatMode(-1)
                    .playOn(shakeHandButton);
        });
    }

    private Handler helpHandler;
    private Runnable helpRunnable;


    /**
     * Starting cancels any pending runnable first, so repeated starts leave only one timer, and
     * the help button appears 4000 ms after the latest start. Stopping removes the pending
     * runnable so the button does not appear.
     */
    private void toggleHelpHandler(boolean start) {
        if (start) {
            if (helpHandler != null && helpRunnable != null) {
                helpHandler.removeCallbacks(helpRunnable);
            }
            helpHandler = new Handler();
            helpRunnable = () -> {
                findViewById(R.id.help).setVisibility(View.VISIBLE);
                findViewById(R.id.help).setOnClickListener(v -> showHelpDialog());
            };
            helpHandler.postDelayed(helpRunnable,4000);
        } else {
            helpHandler.removeCallbacks(helpRunnable);
        }


    }
    /**
     * Lists the four checkpoints under a preamble. Accepting jumps straight to handShareDone
     * without going through the checklist; cancelling only dismisses the dialog.
     */
    private void showHelpDialog() {
        String msg = "\u0642\u0628\u0644 \u0645\u0627 \u0646\u0628\u062f\u0623\u060c \u0646\u0628\u063a\u0627\u0643 \u062a\u0648\u0639\u0640\u062f\u0646\u0627 \u0639\u0644\u0640\u0649 \u0627\u0644\u0627\u0644\u062a\u0640\u0632\u0627\u0645 \u0628\u0627\u0644\u062a\u0627\u0644\u064a:\n\n";
        msg += EmojiStrings.checkPointOne +"\n";
        msg += EmojiStrings.checkPointTwo +"\n";
        msg += EmojiStrings.checkPointThree +"\n";
        msg += EmojiStrings.checkPointFour;
        new AlertDialog.Builder(this, R.style.dialog_light)
                .setMessage(msg)
                .setPositiveButton("موافق",(dialog, i) -> handShareDone())
                .setNegativeButton("إلغاء",null)
                .show();
    }

    /**
     * Called by the checklist fragment when it attaches.
     */
    @Override
    public void startHelpListner() {
        toggleHelpHandler(true);
    }

    /**
     * Called by the checklist fragment when it detaches.
     */
    @Override
    public void stopHelpListner() {
        toggleHelpHandler(false);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
