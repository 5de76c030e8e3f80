/*
 * Shows one onboarding header whose title and emoji are chosen by the page position stored in its
 * arguments. While attached, the fragment listens on the EventBus: AgreementDone switches the text
 * to the done message, and LastScreen resets it to the text that position 0 shows. The handlers
 * write to the views found in onCreateView, so they rely on the view having been built.
 */
package fadfed.onboarding.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fadfed.onboarding.EventOnBoarding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.EmojiStrings;

public class OnBoardingSliderFragment extends Fragment{

    private View root;
    private TextView title, emoji;

    /**
     * The position goes into the arguments so it survives the fragment being recreated.
     */
    public static OnBoardingSliderFragment newInstance(int pos) {

        Bundle args = new Bundle();
        args.putInt("POS", pos);
        OnBoardingSliderFragment fragment = new OnBoardingSliderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_onboarding_slider, container, false);
        title = (TextView) root.findViewById(R.id.title);
        emoji = (TextView) root.findViewById(R.id.emoji);
        Bundle arg = getArguments();
        if(arg!=null) {
            // Positions map in reverse order, 0 to the third title and 2 to the first; any other
            // position leaves the layout's own text.
            switch (arg.getInt("POS")) {
                case 0:
                    title.setText(getResources().getString(R.string.onboardingTopTitle3));
                    emoji.setText(EmojiStrings.onboardingTopEmoji3);
                    break;

                case 1:
                    title.setText(getResources().getString(R.string.onboardingTopTitle2));
                    emoji.setText(EmojiStrings.onBoardingTopEmoji2);
                    break;

                case 2:
                    title.setText(getResources().getString(R.string.onboardingTopTitle1));
                    emoji.setText(EmojiStrings.onboardingTopEmoji1);
                    break;
            }
        }
        return root;
    }



    /**
     * Registration lasts from attach to detach, so every attached page, not only the visible one,
     * reacts to events.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void agreementDone(){
        title.setText(getResources().getString(R.string.agreementcheckedDoneTitle));
        emoji.setText(EmojiStrings.agreementcheckedDoneEmoji);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOnBoarding.AgreementDone event) {
        agreementDone();
    }
    /**
     * Puts back the same title and emoji as case 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOnBoarding.LastScreen event) {
        title.setText(getResources().getString(R.string.onboardingTopTitle3));
        emoji.setText(EmojiStrings.onboardingTopEmoji3);
    }
}
