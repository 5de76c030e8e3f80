/*
 * Runs a four-step agreement checklist in which the user taps each row in turn. A tap checks the
 * row, stops its pulse, draws the next connector line and brightens the next checkpoint text. 400
 * ms later the next circular path starts and the next row begins pulsing; only then does that row
 * get its click listener, so rows can only be tapped in order. The fourth tap collapses the title,
 * slides the layout up, fades in the bottom texts and posts AgreementDone. The host must implement
 * OnBoardingListner, whose help timer runs from attach to detach.
 */
package fadfed.onboarding.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import fadfed.onboarding.CircularPathView;
import fadfed.onboarding.EventOnBoarding;
import fadfed.onboarding.OnBoardingListner;
import fadfed.onboarding.PathView;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.EmojiStrings;

public class SecondScreenFragment extends Fragment{

    private View root;
    /**
     * Set by updateWarningText. onCreateView shows them only when both are non-null and non-empty;
     * otherwise the layout's own texts stay.
     */
    String strText1;
    String strText2;
    private OnBoardingListner onBoardingListner;

    /**
     * Arguments are an empty bundle; the reminder texts come from updateWarningText instead.
     */
    public static SecondScreenFragment newInstance() {

        Bundle args = new Bundle();
        SecondScreenFragment fragment = new SecondScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * OnBoardingListner; startHelpListner then arms the host's 4 s help timer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onBoardingListner = (OnBoardingListner) context;
        onBoardingListner.startHelpListner();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_onboarding_second, container, false);
        // Local finals so the nested listeners and runnables below can capture them.
        final TextView bottomText1 = (TextView) root.findViewById(R.id.bottomText1);
        final TextView bottomText2 = (TextView) root.findViewById(R.id.bottomText2);
        final TextView title = (TextView) root.findViewById(R.id.titleText);

        // These inits run before the first measure pass, when PathView's width and height are
        // still 0, so each path has zero length. path1 is rebuilt after layout below, and paths 2
        // to 4 are rebuilt when the previous row is tapped.
        final PathView path1 = ((PathView) root.findViewById(R.id.path1));
        path1.init();

        final PathView path2 = ((PathView) root.findViewById(R.id.path2));
        path2.init();

        final PathView path3 = ((PathView) root.findViewById(R.id.path3));
        path3.init();

        final PathView path4 = ((PathView) root.findViewById(R.id.path4));
        path4.init();

        // Started one per step, each as its row becomes active.
        final CircularPathView circularPath1 = (CircularPathView) root.findViewById(R.id.circularpath1);
        final CircularPathView circularPath2 = (CircularPathView) root.findViewById(R.id.circularpath2);
        final CircularPathView circularPath3 = (CircularPathView) root.findViewById(R.id.circularpath3);
        final CircularPathView circularPath4 = (CircularPathView) root.findViewById(R.id.circularpath4);


        final TextView checkpoint1 = (TextView) root.findViewById(R.id.checkpoint1);
        final TextView checkpoint2 = (TextView) root.findViewById(R.id.checkpoint2);
        final TextView checkpoint3 = (TextView) root.findViewById(R.id.checkpoint3);
        final TextView checkpoint4 = (TextView) root.findViewById(R.id.checkpoint4);


        // These are the same strings the warning activity's help dialog lists, so both show
        // identical checkpoints.
        checkpoint1.setText(EmojiStrings.checkPointOne);
        checkpoint2.setText(EmojiStrings.checkPointTwo);
        checkpoint3.setText(EmojiStrings.checkPointThree);
        checkpoint4.setText(EmojiStrings.checkPointFour);

        final ImageView check1 = (ImageView) root.findViewById(R.id.check1);
        final ImageView check2 = (ImageView) root.findViewById(R.id.check2);
        final ImageView check3 = (ImageView) root.findViewById(R.id.check3);
        final ImageView check4 = (ImageView) root.findViewById(R.id.check4);

        // Step one starts 400 ms after the view is created, giving layout time to size check1 for
        // the pivot.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                circularPath1.start();

                // Half the check icon's size, computed in int before widening, so a 49 px icon
                // gives 24; used as the pulse pivot.
                float pX = check1.getWidth() / 2;
                float pY = check1.getHeight() / 2;

                // Kept so that tapping the row can stop this endless pulse. Skipped if the row
                // was already tapped.
                if (root.findViewById(R.id.layout1).hasOnClickListeners()) {
                    yoyo1 = YoYo.with(Techniques.Pulse)
                            .duration(1000)
                            .pivot(pX, pY)
                            .repeat(-1)
                            .repeatMode(-1)
                            .playOn(root.findViewById(R.id.layout1));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 400);


        // Runs after the view is laid out, so init now sees the real size and draws the first
        // connector at full length.
        path1.post(path1::init);
        // Row one is the only clickable row at first; each later row gets its listener inside the
        // previous step's delayed runnable.
        root.findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the listener makes each row act once, so a second tap cannot restart
                // the next step.
                view.setOnClickListener(null);
                path2.init();
                // Full opacity marks the next checkpoint as the active one.
                checkpoint2.setAlpha(1f);
                check1.setImageResource(R.drawable.ic_green_check);
                // Null when the row is tapped before its pulse was started.
                if (yoyo1 != null) {
                    yoyo1.stop();
                }
                // The same 400 ms delay comes before the next step; each later step repeats this
                // pattern one level deeper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            circularPath2.start();

                            float pX = check2.getWidth() / 2;
                            float pY = check2.getHeight() / 2;

                            // Stored so the tap on row two can stop this endless pulse.
                            yoyo2 = YoYo.with(Techniques.Pulse)
                                    .duration(1000)
                                    .pivot(pX, pY)
                                    .repeat(-1)
                                    .repeatMode(-1)
                                    .playOn(root.findViewById(R.id.layout2));
                            // Row two only becomes clickable here, after the delay, so it cannot
                            // be completed before row one.
                            root.findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    view.setOnClickListener(null);
                                    // By now the view is laid out, so this connector is drawn at
                                    // full length.
                                    path3.init();
                                    checkpoint3.setAlpha(1f);
                                    check2.setImageResource(R.drawable.ic_green_check);
                                    if (yoyo2 != null) {
                                        yoyo2.stop();
                                    }
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                circularPath3.start();

                                                float pX = check3.getWidth() / 2;
                                                float pY = check3.getHeight() / 2;

                                                yoyo3 = YoYo.with(Techniques.Pulse)
                                                        .duration(1000)
                                                        .pivot(pX, pY)
                                                        .repeat(-1)
                                                        .repeatMode(-1)
                                                        .playOn(root.findViewById(R.id.layout3));
                                                // Row three is wired up the same way, once step
                                                // three has started.
                                                root.findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View view) {
                                                        view.setOnClickListener(null);
                                                        path4.init();
                                                        checkpoint4.setAlpha(1f);
                                                        check3.setImageResource(R.drawable.ic_green_check);
                                                        if (yoyo3 != null) {
                                                            yoyo3.stop();
                                                        }
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    circularPath4.start();

                                                                    float pX = check4.getWidth() / 2;
                                                                    float pY = check4.getHeight() / 2;

                                                                    yoyo4 = YoYo.with(Techniques.Pulse)
                                                                            .duration(1000)
                                                                            .pivot(pX, pY)
                                                                            .repeat(-1)
                                                                            .repeatMode(-1)
                                                                            .playOn(root.findViewById(R.id.layout4));
                                                                    // Tapping this last row ends the checklist instead
                                                                    // of starting another step, so no path or checkpoint
                                                                    // follows.
                                                                    root.findViewById(R.id.layout4).setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(final View view) {
                                                                            view.setOnClickListener(null);
                                                                            check4.setImageResource(R.drawable.ic_green_check);
                                                                            if (yoyo4 != null) {
                                                                                yoyo4.stop();
                                                                            }
                                                                            // The slide distance is 1.7 times the title's
                                                                            // measured height, so 40 px gives 68 px. It is held
                                                                            // in an array so the listener below can read it.
                                                                            int textViewHeight1 = title.getMeasuredHeight();
                                                                            final float[] height = new float[]{textViewHeight1 * 1.7f};

                                                                            // The title shrinks to zero height over 500 ms, and
                                                                            // only when that ends does the linear layout move up
                                                                            // by the computed distance to fill the space.
                                                                            title.animate()
                                                                                    .scaleY(0)
                                                                                    .setDuration(500)
                                                                                    .setListener(new AnimatorListenerAdapter() {
                                                                                        @Override
                                                                                        public void onAnimationEnd(Animator animation) {

                                                                                            // A negative translation moves the layout upward.
                                                                                            root.findViewById(R.id.linearLayout).animate().translationY(-height[0]).start();

                                                                                            super.onAnimationEnd(animation);
                                                                                        }
                                                                                    })
                                                                                    .start();
                                                                            // One second after the last tap, both bottom texts
                                                                            // fade to full opacity over 500 ms.
                                                                            Handler handler = new Handler();
                                                                            handler.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {

                                                                                        bottomText1.animate().setListener(new AnimatorListenerAdapter() {
                                                                                            @Override
                                                                                            public void onAnimationStart(Animator animation) {
                                                                                                // Visibility switches on when the fade starts, so a
                                                                                                // hidden text shows just as it begins to appear.
                                                                                                bottomText1.setVisibility(View.VISIBLE);
                                                                                                super.onAnimationStart(animation);
                                                                                            }
                                                                                        }).alpha(1f).setDuration(500).start();
                                                                                        bottomText2.animate().setListener(new AnimatorListenerAdapter() {
                                                                                            @Override
                                                                                            public void onAnimationStart(Animator animation) {
                                                                                                bottomText2.setVisibility(View.VISIBLE);
                                                                                                super.onAnimationStart(animation);
                                                                                            }
                                                                                        }).alpha(1f).setDuration(500).start();
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }, 1000);

                                                                            // Posted at once on the last tap, before the
                                                                            // animations finish; subscribers such as the warning
                                                                            // activity and the slider headers react to it.
                                                                            EventBus.getDefault().post(new EventOnBoarding.AgreementDone());


                                                                        }
                                                                    });
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, 400);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 400);

                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 400);

            }
        });
        // Both texts must be non-null and non-empty; one text is never applied alone.
        if (strText1 != null && strText2 != null) {
            if (strText1.length() > 0 && strText2.length() > 0) {
                bottomText2.setText(strText2);
                bottomText1.setText(strText1);
            }
        }

        return root;
    }

    /**
     * The pulses repeat without end, so each one that was started is stopped before the views go
     * away.
     */
    @Override
    public void onDestroyView() {
        if (yoyo1 != null) {
            yoyo1.stop();
        }
        if (yoyo2 != null) {
            yoyo2.stop();
        }
        if (yoyo3 != null) {
            yoyo3.stop();
        }
        if (yoyo4 != null) {
            yoyo4.stop();
        }
        super.onDestroyView();
    }

    /**
     * Pairs with onAttach, so the host's help timer is cancelled once the checklist leaves.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        onBoardingListner.stopHelpListner();
    }

    /**
     * Handles to the four endless pulses; each stays null until its step starts.
     */
    private YoYo.YoYoString yoyo1;
    private YoYo.YoYoString yoyo2;
    private YoYo.YoYoString yoyo3;
    private YoYo.YoYoString yoyo4;


    /**
     * Must run before onCreateView, since that is the only place the texts are applied. Both are
     * set non-empty, so the bottom texts are then always replaced.
     */
    public void updateWarningText() {
        strText2 = "\u062d\u0628\u064a\u0646\u0627 \u0646\u0630\u0643\u0631\u0643 \u0628\u0627\u0644\u0634\u0631\u0648\u0637 \u0648\u0646\u0646\u0628\u0647\u0643 \u0642\u0628\u0644\n \u0627\u0644\u062d\u0638\u0631\u060c \u0641\u0646\u062a\u0645\u0646\u0649 \u0645\u0646\u0643 \u062a\u0644\u062a\u0632\u0645 \u0647\u0627\u0644\u0645\u0631\u0629";
         strText1 = "ممتاز!";
    }
}
