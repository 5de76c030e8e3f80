/*
 * Runs a one-way onboarding flow on a ViewPager that swiping can't move: pages go 2, then 1, then
 * 0, and each selection swaps the matching fragment into fragmentFrame. The heart button advances
 * to page 1; the handshake button, shown only after an AgreementDone event, or the help dialog's
 * accept button runs the closing animation to page 0. On the gender screen each choice is sent
 * over the socket or, failing that, queued, and submit sends the profile, posts it for saving,
 * marks the agreement accepted and finishes. onCreate also loads the bundled bad-word and
 * report-label files into the database.
 */
package fadfed.onboarding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rd.PageIndicatorView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import fadfed.onboarding.fragment.FirstScreenFragment;
import fadfed.onboarding.fragment.OnBoardingPagerAdapter;
import fadfed.onboarding.fragment.SecondScreenFragment;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.BadWordHandler;
import sa.briletor.fadfedapp.data.source.BadWordHandlerRe2;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.DatabaseDataSource;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.service.events.UpdateUserProfile;
import sa.briletor.fadfedapp.util.ActivityUtils;
import sa.briletor.fadfedapp.util.EmojiStrings;
import sa.briletor.fadfedapp.util.GeneralUtils;

import socket.SocketManager;

public class OnBoardingActivity extends AppCompatActivity implements OnBoardingListner {


    String TAG = this.getClass().getSimpleName();

    /**
     * Single instances made in onCreate and handed to the fragment container again each time their
     * page is selected.
     */
    private FirstScreenFragment fragment1;
    private SecondScreenFragment fragment2;
    private ViewPager mPager;

    private ImageView handShakeButton;
    private OnBoardingPagerAdapter mPagerAdapter;
    /**
     * Gates the submit button; onCreate already sets it with male preselected, and each gender tap
     * keeps it true.
     */
    private boolean genderSelected = false;


    /**
     * Replaced on every start of the help timer so that a stop cancels the most recently scheduled
     * prompt.
     */
    private Handler helpHandler;
    private Runnable helpRunnable;

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so an AgreementDone posted while the activity is stopped
        // is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        fragment1 = FirstScreenFragment.newInstance();
        fragment2 = SecondScreenFragment.newInstance();


        handShakeButton = findViewById(R.id.shakeHangButton);
        mPager = findViewById(R.id.viewPager);
        // The visible screen content is placed in fragmentFrame by the page listener below; the
        // pager supplies three positions and drives the page indicator.
        mPagerAdapter = new OnBoardingPagerAdapter(3, getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(mPager);

        // Page 2 is selected further down after the listener is attached, so case 2 places
        // fragment1 here a second time.
        ActivityUtils.addPopUpReplaceFragmentToActivity(getSupportFragmentManager(),
                fragment1,
                R.id.fragmentFrame,
                FirstScreenFragment.class.getSimpleName());

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions run backwards through the flow: 2 is the first screen, 1 the second
                // (reached by the heart button), and 0 the last (reached by the handshake), where
                // the help view is hidden.
                switch (i) {
                    case 0:
                        findViewById(R.id.help).setVisibility(View.GONE);
                        break;
                    case 1:
                        ActivityUtils.addPopUpReplaceFragmentToActivity(getSupportFragmentManager(),
                                fragment2,
                                R.id.fragmentFrame,
                                SecondScreenFragment.class.getSimpleName());
                        break;

                    case 2:
                        ActivityUtils.addPopUpReplaceFragmentToActivity(getSupportFragmentManager(),
                                fragment1,
                                R.id.fragmentFrame,
                                FirstScreenFragment.class.getSimpleName());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Set after the listener is attached so onPageSelected(2) runs for the starting page.
        mPager.setCurrentItem(2);
        // Pages change only programmatically, never by swiping
        mPager.setOnTouchListener((v, event) -> {
            return true;
        });

        ImageView heartButton = findViewById(R.id.heart_button);
        // Posted so the view is laid out before its size is read; earlier, width and height would
        // be 0 and the pivot would sit at the top-left corner. The halving is integer division, so
        // a 101 px width gives a pivot of 50.0.
        heartButton.post(() -> {
            float centerX = (float) (heartButton.getWidth() / 2);
            float centerY = (float) (heartButton.getHeight() / 2);
            // repeat(-1) equals ValueAnimator.INFINITE, so the pulse keeps running.
            YoYo.with(Techniques.Pulse)
                    .duration(1000)
                    .pivot(centerX, centerY)
                    .repeat(-1)
                    .repeatMode(-1)
                    .playOn(findViewById(R.id.heart_button));
        });
        // Moves to the second screen and hides itself so it can't be tapped again.
        heartButton.setOnClickListener(v -> {
            mPager.setCurrentItem(1);
            v.setVisibility(View.GONE);
        });

        // Hidden first so a second tap can't run the closing transition twice.
        handShakeButton.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            handShakeButtonPressed();

        });


        //second screen binding
        ImageView maleOption = findViewById(R.id.maleOption);
        ImageView femaleOption = findViewById(R.id.femaleOption);
        TextView maleText = findViewById(R.id.male);
        TextView femaleText = findViewById(R.id.female);

        // Male is preselected on creation: the flag is set, the choice is sent and the male option
        // is drawn as selected, so submit passes without any gender tap.
        genderSelected = true;
        boolean sent = SocketManager.get().sendSocketMessage(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.m));
        // Clearing removes every message queued so far, leaving this gender choice as the only
        // queued one.
        if (!sent) {
            ConnectionStateManager.getInstance().getQueuedMessages().clear();
            ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.m));
        }
        maleOption.setImageResource(R.drawable.ic_selected_option);
        femaleOption.setImageResource(R.drawable.ic_select_option);
        maleText.setTypeface(null, Typeface.BOLD);
        femaleText.setTypeface(null, Typeface.NORMAL);


        // Both selectors share one listener; the tapped view's id picks the gender, and each
        // branch repeats the send-or-queue step and swaps the selected icon and bold label.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.maleSelector), findViewById(R.id.femaleSelector))
                .setScale(PushDownAnim.MODE_SCALE, 0.80f)
                .setDurationPush(100)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(v -> {

                    switch (v.getId()) {
                        case R.id.femaleSelector:
                            genderSelected = true;

                            boolean sent1 = SocketManager.get().sendSocketMessage(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.f));
                            if (!sent1) {
                                ConnectionStateManager.getInstance().getQueuedMessages().clear();
                                ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.f));
                            }

                            maleOption.setImageResource(R.drawable.ic_select_option);
                            femaleOption.setImageResource(R.drawable.ic_selected_option);
                            maleText.setTypeface(null, Typeface.NORMAL);
                            femaleText.setTypeface(null, Typeface.BOLD);
                            break;

                        case R.id.maleSelector:
                            genderSelected = true;
                            boolean sent2 = SocketManager.get().sendSocketMessage(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.m));
                            if (!sent2) {
                                ConnectionStateManager.getInstance().getQueuedMessages().clear();
                                ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.genderSelect(SocketMessageOutgoing.Gender.m));
                            }
                            maleOption.setImageResource(R.drawable.ic_selected_option);
                            femaleOption.setImageResource(R.drawable.ic_select_option);
                            maleText.setTypeface(null, Typeface.BOLD);
                            femaleText.setTypeface(null, Typeface.NORMAL);
                            break;

                    }
                });
        findViewById(R.id.submitProfileButton).setOnClickListener(v -> {
            if (genderSelected) {
                EditText input = findViewById(R.id.username_et);

                // Needs more than two characters after trimming: " ab " trims to length 2 and
                // shows the limit toast, while "abc" passes. The untrimmed text is what gets sent
                // and saved.
                if (input.getText().toString().trim().length() > 2) {
                    boolean sent4 = SocketManager.get().sendSocketMessage(SocketMessageOutgoing.setProfile(input.getText().toString(), null));

                    // Unlike the gender choice, the queue is not cleared here, so the profile
                    // message goes after anything already queued, such as a queued gender choice.
                    if (!sent4)
                        ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.setProfile(input.getText().toString(), null));

                    // Posted for another subscriber to save; the listener only logs a failure and
                    // does nothing on success.
                    EventBus.getDefault().post(new UpdateUserProfile.SaveUserData(input.getText().toString(), null, new UpdateUserProfile.SaveUserData.UpdateListner() {
                        @Override
                        public void onUpdated() {

                        }

                        @Override
                        public void onFailed() {
                            Log.i(TAG, "onFailed to update user profile");

                        }
                    }));
                    // Records acceptance on the socket manager and through GeneralUtils before
                    // finish(), the only call here that ends the activity.
                    SocketManager.get().isAgreementAccepted(true);
                    GeneralUtils.agreementAccepted(this);
                    finish();
                }else
                    Toast.makeText(this, getResources().getString(R.string.settings_char_limit_text), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "جنسك", Toast.LENGTH_SHORT).show();

        });

        // An IOException from the first load skips the second and is only printed, so onCreate
        // still completes.
        try {//Sync Saved Badwords and Reports labels
            syncOfflineBadword();
            syncOfflineReport();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts LastScreen, moves to page 0 (which hides the help view), zooms the card out after 500
     * ms, animates the pager height from its measured height to 250 dp over 1.5 s and shows the
     * chat start layout at once.
     */
    private void handShakeButtonPressed() {
        EventBus.getDefault().post(new EventOnBoarding.LastScreen());
        mPager.setCurrentItem(0);
        YoYo.with(Techniques.ZoomOut)
                .delay(500)
                .playOn(findViewById(R.id.cardView));

        // Each frame writes the animated int into the pager's layout params and sets them back to
        // force a relayout; at density 3 the target of 250 dp is 750 px.
        ValueAnimator anim = ValueAnimator.ofInt(mPager.getMeasuredHeight(), dpToPx(this, 250));
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
            layoutParams.height = val;
            mPager.setLayoutParams(layoutParams);
        });
        anim.setDuration(1500);
        anim.start();
        findViewById(R.id.chatStartLayout).setVisibility(View.VISIBLE);
    }


    /**
     * Reads the whole asset into one buffer, stores the sync version parsed from it, then saves
     * the raw text to the database; pattern compilation starts only once the database reports
     * success.
     */
    private void syncOfflineBadword() throws IOException {

        InputStream inputStream = getAssets().open("badword.json");

        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();

        String BadWordFileString = new String(buffer);

        GeneralUtils.updateBadwordSyncVersion(SocketMessageIncoming.getBadWordSync(BadWordFileString).data.version, getApplicationContext());

        DatabaseRepository.getInstance().updateBadWordFileInDabatase(BadWordFileString, new DatabaseDataSource.DataBaseActionListner() {
            @Override
            public void onDbSuccess() {

                // The Re2 setting picks the handler; compilation runs on an AsyncTask background
                // thread and reads the file back from the database rather than using the local
                // string.
                if (GeneralUtils.getRe2Enabled(getApplication())) {//Sync Re2 Patterns
                    AsyncTask.execute(() -> BadWordHandlerRe2.getInstance().compilePatterns(DatabaseRepository.getInstance().getBadWordsFile()));
                } else {
                    AsyncTask.execute(() -> BadWordHandler.getInstance().compilePatterns(DatabaseRepository.getInstance().getBadWordsFile()));
                }
                Log.i(TAG, "onDbSuccess BadwordFile Updated!");
            }

            @Override
            public void onDbError() {
                Log.e(TAG, "onDbError: BadwordFile Failed to update in database");
            }
        });
    }


    /**
     * Same asset read as syncOfflineBadword, but the labels are saved directly with no success
     * callback, after the report sync version is stored.
     */
    private void syncOfflineReport() throws IOException {
        InputStream inputStream = getAssets().open("report.json");

        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();

        String ReportFileString = new String(buffer);

        SocketMessageIncoming.SyncData reportLabels = SocketMessageIncoming.getSyncData(ReportFileString);

        GeneralUtils.updateReportSyncVersion(reportLabels.data.version, getApplicationContext());
        DatabaseRepository.getInstance().saveReportsLabel(reportLabels.data.innerData.classes);
    }

    /**
     * Back does nothing because super is not called; onboarding ends only through submit's
     * finish().
     */
    @Override
    public void onBackPressed() {
        //nothing!
    }



    /**
     * Runs on the main thread because it changes views; reveals the handshake button and starts
     * its endless pulse once it is laid out, as with the heart button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOnBoarding.AgreementDone event) {
        handShakeButton.setVisibility(View.VISIBLE);

        handShakeButton.post(() -> {
            float centerX = (float) (handShakeButton.getWidth() / 2);
            float centerY = (float) (handShakeButton.getHeight() / 2);
            YoYo.with(Techniques.Pulse)
                    .duration(1000)
                    .pivot(centerX, centerY)
                    .repeat(-1)
                    .repeatMode(-1)
                    .playOn(handShakeButton);
        });

    }

    /**
     * Scales dp by the display density and truncates toward zero: 250 dp at density 2.625 gives
     * 656.25, returned as 656.
     */
    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Turning on cancels a pending prompt before scheduling a new one 4 s later, so repeated
     * starts leave one pending runnable; turning off cancels the last one scheduled.
     */
    private void toggleHelpHandler(boolean turnOn) {
        if (turnOn) {
            if (helpHandler != null && helpRunnable != null)
                helpHandler.removeCallbacks(helpRunnable);
            helpHandler = new Handler();
            helpRunnable = () -> {
                // Once it runs, the help view appears and tapping it opens the agreement dialog.
                findViewById(R.id.help).setVisibility(View.VISIBLE);
                findViewById(R.id.help).setOnClickListener(v -> {
                    showHelpDialog();
                });
            };
            helpHandler.postDelayed(helpRunnable, 4000);
        } else
            helpHandler.removeCallbacks(helpRunnable);
    }


    /**
     * A fixed heading and four checkpoint strings, separated by blank lines, make up the message;
     * the positive button runs the same transition as the handshake button and the negative button
     * just closes the dialog.
     */
    private void showHelpDialog() {
        String message = "قبل ما نبدأ، نبغاك توعـدنا علـى الالتـزام بالتالي:" + "\n\n\n" +
                EmojiStrings.checkPointOne + "\n\n" +
                EmojiStrings.checkPointTwo + "\n\n" +
                EmojiStrings.checkPointThree + "\n\n" +
                EmojiStrings.checkPointFour;


        new AlertDialog.Builder(this,
                R.style.dialog_light)
                .setMessage(message)
                .setPositiveButton("موافق", (dialog, which) -> {
                    handShakeButtonPressed();
                })
                .setNegativeButton("إلغاء", null)
                .show();

    }

    @Override
    public void startHelpListner() {
        toggleHelpHandler(true);
    }

    @Override
    public void stopHelpListner() {
        toggleHelpHandler(false);
    }
}
