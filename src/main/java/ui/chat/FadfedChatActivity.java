/*
 * Chat screen that adds an A/B test of the add-friend prompt on top of the inherited chat
 * behaviour. The ABManager variant decides whether the add-contact icon starts hidden (TIME_BASED,
 * PROGRESS) and whether a progress fragment counts messages. When that fragment's listener fires,
 * the icon is shown. Unless ABManager records the popup as already shown, the keyboard is also
 * hidden, the popup opens and confetti falls. Sent and received messages are reported to
 * ABManager, and for PROGRESS also to the fragment. A new match or a return to the search screen
 * clears the popup-shown record. The icon animation test starts in onStart and after each match,
 * stops in onStop, and is marked done when the user presses add contact.
 */
package ui.chat;

import add_friend.AddFriendPopUp;
import add_friend.AddFriendProgress;
import add_friend.PopUpListener;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import anonymous.chat.rating.ABManager;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.vallaria.MyTechniques;
import com.vallaria.MyYoyo;

import java.util.concurrent.atomic.AtomicReference;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatActivity;

import ui.home.FadfedHomeActivity;

public class FadfedChatActivity extends ChatActivity {

    /**
     * Looked up in addFriendIconABTest during onCreate; sendMessage, onNewMessage and
     * setSearchScreenVisibility call it, so they depend on that lookup having run first.
     */
    private AddFriendProgress addFriendProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //A/B test
        addFriendIconABTest();
    }

    /**
     * Both fragments are hidden first, so a contact chat (isContact) ends with neither showing.
     * For other chats the listeners are wired and then the variant sets the icon. Example:
     * PROGRESS with the popup already shown leaves the icon visible and returns without showing
     * progress; PROGRESS otherwise hides the icon and shows the progress fragment.
     */
    private void addFriendIconABTest() {

        //ui
        addFriendProgress = (AddFriendProgress) getSupportFragmentManager().findFragmentById(R.id.add_friend_fragment);
        AddFriendPopUp addFriendPopUp = (AddFriendPopUp) getSupportFragmentManager().findFragmentById(R.id.add_friend_popup);

        addFriendProgress.hide();
        addFriendPopUp.hide();

        //check
        if (isContact) return;

        //add friend popup listener
        addFriendPopUp.addListener(new PopUpListener() {
            @Override
            public void onDone() {
                addFriendPopUp.hide();
                // Closing the popup gives the keyboard back, undoing the hideKeyboard call made
                // before the popup opened.
                showKeyboard();
            }

            @Override
            public void onAddFriend() {
                addFriendPopUp.hide();
                pressAddContact(null);
            }
        });

        //ab manager
        addFriendProgress.setListener(() -> {

            // Reaching the end of progress always reveals the icon; an earlier popup only skips
            // the popup and the confetti below.
            addContactIcon.setVisibility(View.VISIBLE);

            if (ABManager.get().isPopUpShown(this)) return;

            hideKeyboard();
            addFriendPopUp.show();

            //fireworks
            AtomicReference<ConfettiManager> confetti = new AtomicReference<>();
            // Confetti starts 100 ms after the popup and streams for 2000 ms into mainLayout; the
            // AtomicReference lets the inner lambda store the returned ConfettiManager.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                CommonConfetti confettiManager = CommonConfetti.rainingConfetti((ViewGroup) findViewById(R.id.mainLayout), new int[]{Color.WHITE, Color.CYAN,
                        Color.parseColor("#EF6197"), Color.parseColor("#4496ec")});
                confetti.set(confettiManager.stream(2000));
            }, 100);
        });

        // In the timed and progress variants the icon stays hidden until ABManager or the progress
        // fragment reveals it; other variants leave it as the base class set it.
        if (ABManager.get().getAddFriendType() == ABManager.AddFriendType.TIME_BASED || ABManager.get().getAddFriendType() == ABManager.AddFriendType.PROGRESS) {
            addContactIcon.setVisibility(View.INVISIBLE);
        }

        //show
        if (ABManager.get().getAddFriendType() == ABManager.AddFriendType.PROGRESS) {
            if (ABManager.get().isPopUpShown(this)) {
                addContactIcon.setVisibility(View.VISIBLE);
                return;
            }

            addFriendProgress.show();
        }
    }

    @Override
    public void sendMessage(String m, boolean isRequestTranslation) {
        super.sendMessage(m, isRequestTranslation);
        // The base class sends first; ABManager hears of the message only for non-contacts while
        // no popup has been shown, with true here and false for received messages.
        if (ABManager.get().isPopUpShown(this)) return; //don't need to continue if the popup is already show

        if (isContact) return;
        ABManager.get().onNewMessage(this, true);

        if (ABManager.get().getAddFriendType() == ABManager.AddFriendType.PROGRESS) {
            // Both sent and received messages advance the progress fragment, so it counts the
            // whole exchange.
            addFriendProgress.newMessage();
        }
    }

    @Override
    public void chatDisconnectedGoBackToHome() {
        super.chatDisconnectedGoBackToHome();
        // Closes this chat screen once the base class has handled the disconnect.
        this.finish();
    }

    /**
     * Empty override, so the inherited behaviour of this hook does not run here.
     */
    @Override
    protected void startHomeScreenWithInternetError() {
    }

    @Override
    public void matchedSuccess() {
        super.matchedSuccess();

        // Each new match clears the popup-shown record so the popup can appear again, hides the
        // icon again for the timed and progress variants, and restarts the icon test.
        ABManager.get().popUpShownReset(this);

        if (ABManager.get().getAddFriendType() == ABManager.AddFriendType.TIME_BASED || ABManager.get().getAddFriendType() == ABManager.AddFriendType.PROGRESS) {
            addContactIcon.setVisibility(View.INVISIBLE);
        }

        startAddIconTest();
    }

    @Override
    public void setSearchScreenVisibility(boolean visible) {
        super.setSearchScreenVisibility(visible);

        if (visible) {
            // Going back to the search screen also clears the popup record and hides the progress
            // bar, so the next chat starts from zero.
            ABManager.get().popUpShownReset(this);
            addFriendProgress.hide();
        }
    }

    @Override
    public void goToHomeError() {
        super.goToHomeError();

        Intent intent = new Intent(this, FadfedHomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNewMessage(String m) {
        super.onNewMessage(m);

        // Unlike sendMessage, every received message reaches ABManager before the contact check,
        // whether or not the popup was shown.
        ABManager.get().onNewMessage(this, false);
        if (isContact) return;

        if (ABManager.get().getAddFriendType() == ABManager.AddFriendType.PROGRESS) {
            addFriendProgress.newMessage();
        }
    }

    @Override
    public void pressAddContact(View v) {
        super.pressAddContact(v);

        // Pressing add contact, directly or through the popup, reports the icon test as finished.
        ABManager.get().addFriendIconAnimationABTestDone(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, which restarts the test each time the screen becomes visible.
        ABManager.get().addFriendIconAnimationABTestStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAddIconTest();
    }

    /**
     * Each callback moves its view work onto the main thread with runOnUiThread, so ABManager may
     * call it from any thread.
     */
    private void startAddIconTest() {
        ABManager.get().addFriendIconAnimationABTestStart(this, new ABManager.AddFriendIconAnimationListener() {
            @Override
            public void onAnimateIcon() {
                runOnUiThread(() -> {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        // After 500 ms the pulse pivots on the icon's centre (half its width and
                        // height) and repeats without end.
                        float pointX = addContactIcon.getWidth() / 2f;
                        float pointY = addContactIcon.getHeight() / 2f;
                        MyYoyo.with(MyTechniques.Pulse).duration(1500).pivot(pointX, pointY).repeat(-1).repeatMode(ValueAnimator.INFINITE).playOn(addContactIcon);
                    }, 500);
                });

            }

            @Override
            public void onPopUp() {
                runOnUiThread(() -> {
                    // Makes the icon visible before pulsing it around its centre for 1000 ms with
                    // repeat(6).
                    addContactIcon.setVisibility(View.VISIBLE);
                    float pointX = addContactIcon.getWidth() / 2f;
                    float pointY = addContactIcon.getHeight() / 2f;
                    MyYoyo.with(MyTechniques.Pulse).duration(1000).pivot(pointX, pointY).repeat(6).repeatMode(ValueAnimator.INFINITE).playOn(addContactIcon);
                });
            }
        });
    }
}
