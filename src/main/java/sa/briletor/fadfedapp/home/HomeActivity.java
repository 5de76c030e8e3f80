/*
 * Abstract base for the home screen: it shows the stored contact list, starts matching through
 * HomePresenter, and reacts to socket, sync, premium and theme events that EventBus delivers on
 * the main thread. onCreate picks the theme and registers with EventBus, and onDestroy unregisters
 * and stops the socket. superOnCreate must run after the layout is set, because it looks up views,
 * and before onResume, which uses the views and presenter it assigns. On each resume the activity
 * posts its foreground state, drops any loading fragment, re-checks premium status with a fresh
 * nonce token and reloads through homePresenter.start(). Several hooks, such as openChatActivity
 * and openContactChatActivity, have empty bodies here.
 */
package sa.briletor.fadfedapp.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anonymous.chat.rating.ABManager;
import anonymous.chat.rating.RatingFragment;
import anonymous.chat.rating.RatingView;

import com.elvavan.callback.PremiumPurchaseCallback;

import fadfed.onboarding.WarningReBoardActivity;

import io.realm.OrderedRealmCollection;

import java.util.Timer;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.base.BaseActivity;
import sa.briletor.fadfedapp.chat.ChatActivity;
import sa.briletor.fadfedapp.chat.domain.item_animator.SpeedyLinearLayoutManager;
import sa.briletor.fadfedapp.chat.fragment.LoadingFragment;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.EventQueued;
import sa.briletor.fadfedapp.data.source.events.EventSync;
import sa.briletor.fadfedapp.data.source.events.ForegroundState;
import sa.briletor.fadfedapp.data.source.events.PremiumPurchaseFragmentState;
import sa.briletor.fadfedapp.data.source.events.SocketConnectionEvent;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.dialog.ContactListOptionsDialog;
import sa.briletor.fadfedapp.dialog.DeleteConfirmDialog;
import sa.briletor.fadfedapp.home.adapter.ContactListAdapter;
import sa.briletor.fadfedapp.home.fragment.PremiumInfoFragment;
import sa.briletor.fadfedapp.settings.DarkThemeEvent;
import sa.briletor.fadfedapp.user.UserProfileActivity;
import sa.briletor.fadfedapp.util.ActivityUtils;
import sa.briletor.fadfedapp.util.AnalyticsManager;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

import socket.SocketManager;

import ui.home.fragment.PremiumPurchaseFragment;
import ui.setting.FadfedSettingActivity;

import utils.FadfedHomeButton;

/**
 * Implements the view side of HomeContract: the presenter calls back through the overridden
 * methods, and contact rows report taps through onContactClick.
 */
abstract public class HomeActivity extends BaseActivity
        implements HomeContract.View, ContactListAdapter.ContactDataClicked {

    /**
     * Created in superOnCreate; handlers that can fire earlier check it for null.
     */
    protected HomePresenter homePresenter;
    protected TextView internetProblemTv;
    /**
     * One-shot flag: when it is true at onResume, it is cleared and a chat search starts as if the
     * start button were pressed.
     */
    public boolean START_CHAT_ONBOARDING = false;
    private String TAG = HomeActivity.class.getSimpleName();
    private RecyclerView contactListView;
    /**
     * Built during construction on the main thread, so the delayed no-internet task runs there.
     */
    private Handler noInternetTextHandler = new Handler();
    /**
     * Non-null from the first connection failure until the next open event; repeated failures
     * reschedule this one task.
     */
    private Runnable noInternetTextRunnabel = null;
    private FrameLayout containerLayout;
    /**
     * When non-null, onResume pops it and re-enables the start button.
     */
    private LoadingFragment loadingFragment;
    private SpeedyLinearLayoutManager mManager;
    private ContactListAdapter mContactAdapter;
    /**
     * The last message toast, kept so that onResume can cancel it.
     */
    private Toast onScreenNotification;
    private RelativeLayout progressBarView;
    private FadfedHomeButton loginButton;
    /**
     * Dialog theme for every dialog built here; onCreate switches it to the dark style when dark
     * mode is on.
     */
    private int dialog_style = R.style.dialog_light;

    /**
     * Boolean intent extra; when true, checkIntent shows the connection error on launch.
     */
    public static String INTERNET_ERROR = "InternetErrorKey";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme only affects views inflated afterwards, so it has to run before the layout is
        // set.
        if (GeneralUtils.isDarkMode(this)) {
            this.setTheme(R.style.AppTheme_DARK);
            dialog_style = R.style.dialog_dark;
        }

        // Registration lasts until onDestroy, so subscribers can fire before superOnCreate has
        // assigned the presenter or the views.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the rating view only when ABManager's type-4 check passes for the current permanent
     * contact count; a layout without ratingView just logs.
     */
    public void checkRatingEligibility() {
        // [type 4] show the rating view
        if (ABManager.get().checkType4(this,
                DatabaseRepository.getInstance().getPermanentContactListSize())) {
            Log.e(TAG, "checkRatingEligibility()");

            if (findViewById(R.id.ratingView) != null) {
                ((RatingView) findViewById(R.id.ratingView)).setVisibility(View.VISIBLE);
            } else {
                Log.e(TAG, "checkRatingEligibility: ratingview is null");
            }
        }
    }

    /**
     * Uses findViewById, so the layout must already be set.
     */
    protected void superOnCreate() {

        loginButton = findViewById(R.id.startButton);
        contactListView = findViewById(R.id.contactList);
        containerLayout = findViewById(R.id.containerView);
        internetProblemTv = findViewById(R.id.internetProblemTv);
        progressBarView = findViewById(R.id.progressBarLogin);

        // The presenter exists before the start button listener is wired.
        homePresenter = new HomePresenter(this);

        loginButton.setOnClickListener(this::loginButtonPressed);

        // Marks the shared connection state as the home screen before it is logged.
        ConnectionStateManager.getInstance().setHomeScreenState();
        FadFedLog.e(HomeActivity.class.getSimpleName(),
                ConnectionStateManager.getInstance().getFadFedState().toString());

        chageProgressBarColor();

        checkPremiumUI();

        // Runs after internetProblemTv is assigned, because a launch intent with INTERNET_ERROR
        // set makes that view visible.
        checkIntent();

        addTitleLongPress();

        // Reports the total stored contacts minus one; with 5 stored contacts, analytics receives
        // 4.
        AnalyticsManager.getInstance().setContactCounts(DatabaseRepository
                .getInstance().getAllContacts().size() - 1);
    }

    /**
     * view must be a RatingView, because it is cast; either rating callback records the score and
     * hides the view.
     */
    public void showRatingDialog(View view) {

        ((RatingView) view).viewClicked();
        view.invalidate();

        ABManager.get().showRatingDialog(this, new RatingFragment.RatingListner() {
            @Override
            public void onRatedRedirected(float rate) {
                AnalyticsManager.getInstance().setUserRating(rate);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onLessRated(float rate) {

                Log.i(TAG, "onLessRated: " + rate);
                AnalyticsManager.getInstance().setUserRating(rate);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Time of the last ACTION_DOWN on the logo, in milliseconds.
     */
    long then = 0;
    /**
     * Hold time in milliseconds that counts as a long press on the logo, for both the vibration
     * and the help dialog.
     */
    int longClickDur = 1500;
    // vibration timer of the current press on the logo
    private Timer longPressTimer;

    /**
     * Example: press at t=0 and release at 1600 ms; the timer vibrates at 1500 ms and 1600 > 1500
     * opens the help dialog. A release at 1200 ms cancels the timer first and shows nothing. A
     * hold of exactly 1500 ms does not count, because the test is strictly greater.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addTitleLongPress() {
        ((ImageView) findViewById(R.id.logo)).setOnTouchListener((v, event) -> {
            // Returning true for ACTION_DOWN claims the gesture, so this listener also receives
            // the matching ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "addTitleLongPress: ACTION DOWN");
                // A new Timer for each press; LongPressTask runs on that Timer's own thread.
                longPressTimer = new Timer();
                longPressTimer.schedule(new LongPressTask(this), longClickDur);
                then = System.currentTimeMillis();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (longPressTimer != null) {
                    // On a short press, cancelling stops the vibration before it fires.
                    longPressTimer.cancel();
                }
                if ((System.currentTimeMillis() - then) > longClickDur) {
                    showHelpDialog();
                    return false;
                }
                return true;
            }
            return true;
        });
    }

    /**
     * A 0 ms post runs the body on a later pass of the main message loop, after this click
     * handling returns; the button is disabled and the error text hidden before matching starts.
     */
    public void loginButtonPressed(View view) {
        new Handler().postDelayed(() -> {
            loginButton.setEnabled(false);
            internetProblemTv.setVisibility(View.INVISIBLE);
            homePresenter.startChat();
        }, 0);
    }

    @Override
    protected void onDestroy() {
        // Tears down the socket and records the disconnect in the shared connection state.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SocketManager.get().stopSocket();
        ConnectionStateManager.getInstance().socketDisconnected();
    }

    private void checkIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean internet_error = intent.getBooleanExtra(INTERNET_ERROR, false);
            if (internet_error) {
                showConnectionError(R.string.login_error);
            }
        }
    }

    // keep track of the current screen to enable or disable forground messages
    @Override
    protected void onStart() {
        super.onStart();
        GeneralUtils.setHomeScreen(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GeneralUtils.setHomeScreen(false);
        // The adapter exists only if setUpContactListView built one.
        if (mContactAdapter != null) {
            mContactAdapter.stop();
        }
    }

    @Override
    public void checkPremiumUI() {
        GeneralUtils.isUserPremium(this);
    }

    public void clickOnLogo(View view) {
    }

    /**
     * Only the argument's size is used; the adapter reads DatabaseRepository's contact list. An
     * empty list shows the arrow and centre title and returns without touching the RecyclerView,
     * so any adapter it already had stays.
     */
    @Override
    public void setUpContactListView(OrderedRealmCollection<ContactData> contactList) {

        if (contactList.size() < 1) {
            findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.homeCenterTitle).setVisibility(View.VISIBLE);
            return;
        } else {
            findViewById(R.id.arrow).setVisibility(View.GONE);
            findViewById(R.id.homeCenterTitle).setVisibility(View.GONE);
        }

        mManager = new SpeedyLinearLayoutManager(this);
        mManager.setSmoothScrollbarEnabled(true);
        mManager.setStackFromEnd(false);

        mContactAdapter = new ContactListAdapter(DatabaseRepository
                .getInstance().getContactList(), this, this);

        if (contactListView != null) {
            // A null item animator turns off row change animations.
            contactListView.setItemAnimator(null);
            contactListView.setLayoutManager(mManager);
            contactListView.setAdapter(mContactAdapter);
        }
    }

    @Override
    public long getLastSyncVersionNumber() {
        return GeneralUtils.getLastSyncVersionNumber(this);
    }

    /**
     * Acts as a toggle: if containerView already holds a fragment, super.onBackPressed() pops it
     * instead of adding another. Calling super skips this class's own onBackPressed steps.
     */
    public void showPremiumPurchaseScreen() {
        containerLayout.setVisibility(View.VISIBLE);

        PremiumPurchaseFragment premiumPurchaseFragment = (PremiumPurchaseFragment)
                getSupportFragmentManager().findFragmentById(R.id.containerView);

        if (premiumPurchaseFragment == null) {
            premiumPurchaseFragment = PremiumPurchaseFragment.newInstance();
            ActivityUtils.addPopUpFragmentToActivity(getSupportFragmentManager(),
                    premiumPurchaseFragment, R.id.containerView,
                    PremiumPurchaseFragment.class.getSimpleName());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty here; showLoadingScreen passes it the current NTP time as a string.
     */
    @Override
    public void openChatActivity(String time) {
    }

    @Override
    public void showLoadingScreen() {
        Log.i(TAG, "showLoadingScreen");
        // Appending "" turns the long NTP time into its decimal string.
        openChatActivity(NTPServerClient.get().getCurrentTime()+"");
    }

    private void chageProgressBarColor() {
        ProgressBar progressBar = findViewById(R.id.colorProgressBar);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Turning it on only shows the progress view and leaves the button as it is; turning it off
     * shows the button and hides the progress view.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        Log.i(TAG, "setLoadingIndicator: " + active);
        if (active) {
            Log.i(TAG, "setLoadingIndicator: active");
            progressBarView.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "setLoadingIndicator: NOT active");
            loginButton.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConnectionError(int errorid) {
        internetProblemTv.setVisibility(View.VISIBLE);
    }

    /**
     * The title is the first three and last three characters of the unique ID in upper case, so
     * "abc123def" gives "ABCDEF". The ID must have at least three characters for these substrings.
     */
    @Override
    public void showHelpDialog() {
        String shownID = GeneralUtils.getUniqueID(this);
        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this, dialog_style).create();
        alertDialog.setTitle(shownID.substring(0, 3).toUpperCase() + shownID.substring(shownID.length() - 3, shownID.length()).toUpperCase());
        alertDialog.setMessage(getResources().getString(R.string.alert_support_message));
        // AlertDialog buttons dismiss the dialog on their own, so the listener needs no body.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.alert_close_btn),
                (dialog, which) -> {
                    // click close button
                });
        alertDialog.show();
    }

    @Override
    public void errorOnPremiumCheck(String error) {
        FadFedLog.e(HomeActivity.class.getSimpleName(), error + "");
    }

    /**
     * The expiry is stored before isPremiumTimeExpired is asked, and that answer becomes the
     * stored premium flag.
     */
    @Override
    public void userIsPremium(PremiumPurchaseCallback callback) {
        FadFedLog.i(TAG, "userIsPremium(" + callback.expirationTime + ")");
        GeneralUtils.setUserPremiumExpiryDate(this, callback.expirationTime);
        if (!GeneralUtils.isPremiumTimeExpired(this)) {
            GeneralUtils.setUserPremium(this, true);
        } else {
            GeneralUtils.setUserPremium(this, false);
        }
        checkPremiumUI();
    }

    /**
     * view is only logged, which lets onResume pass null.
     */
    public void startChat(View view) {
        Log.i(TAG, "startChat(" + view + ")");

        internetProblemTv.setVisibility(View.INVISIBLE);
        homePresenter.startChat();
    }

    /**
     * Does nothing for non-premium users; otherwise it toggles PremiumInfoFragment in
     * containerView the same way showPremiumPurchaseScreen does.
     */
    public void showPremiumInfo(View x) {
        boolean isPermium = GeneralUtils.isUserPremium(this);
        if (!isPermium) return;

        containerLayout.setVisibility(View.VISIBLE);

        PremiumInfoFragment premiumPurchaseFragment = (PremiumInfoFragment)
                getSupportFragmentManager().findFragmentById(R.id.containerView);

        if (premiumPurchaseFragment == null) {
            premiumPurchaseFragment = PremiumInfoFragment.newInstance();
            ActivityUtils.addPopUpFragmentToActivity(getSupportFragmentManager(),
                    premiumPurchaseFragment, R.id.containerView,
                    PremiumInfoFragment.class.getSimpleName());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Premium UI and any pending match search are handled before the default back handling.
        checkPremiumUI();
        closeLoadingFragment();
        super.onBackPressed();
    }

    /**
     * Acts only when a loading fragment exists. LeaveMatching is posted only while the user action
     * is FIND_MATCH. loadingFragment itself stays set.
     */
    private void closeLoadingFragment() {
        if (loadingFragment != null) {
            if (ConnectionStateManager.getInstance().getFadFedState().
                    getUserAction() == ConnectionStateManager.UserActions.FIND_MATCH) {
                EventBus.getDefault().post(new SocketOutgoingMessageEvents.LeaveMatching());
            }

            loginButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremiumPurchaseFragmentState state) {
        FadFedLog.i(TAG, "Premium Purchase Fragment State , user is premium : " +
                state.userIsPremiumNow);
        // check purchase again
        String nonce = UUID.randomUUID().toString();
        String udid = GeneralUtils.getUniqueID(this);
        String token = GeneralUtils.makeTokenWithoutTimestamp(nonce, udid);

        homePresenter.checkPremiumPurchase(udid, token, nonce);

        if (state.userIsPremiumNow) {// change ui to premium
            // recreate rebuilds the activity so its screens reflect the new premium state.
            recreate();
            checkPremiumUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DarkThemeEvent state) {
        FadFedLog.i(TAG, "Dark Theme Event : " + state.isDark);
        // recreate reruns onCreate, which reapplies the light or dark theme through isDarkMode.
        recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells subscribers home has left the foreground; onResume posts the opposite.
        EventBus.getDefault().post(new ForegroundState.Builder(

        ).homeActivityForeground(false).build());
    }

    @Override
    protected void onResume() {
        startSocketService();

        super.onResume();

        // Drops a message toast still showing when home returns.
        if (onScreenNotification != null) onScreenNotification.cancel();

        EventBus.getDefault().post(new ForegroundState.Builder(

        ).homeActivityForeground(true).build());

        // Resets the foreground message counter that ChatActivity exposes.
        ChatActivity.FOREGROUND_MESSAGE_COUNTER = 0;

        if (loadingFragment != null) {
            // Pops a leftover loading fragment and forgets it.
            ActivityUtils.popTopFragment(loadingFragment,
                    getSupportFragmentManager());
            loadingFragment = null;
            loginButton.setEnabled(true);
        }

        loginButton.setEnabled(true);

        Log.e(TAG, "onResume: " + ConnectionStateManager.getInstance().getFadFedState()
                .getUserAction().toString());

        // Reinitialises the shared connection state on every return to home.
        ConnectionStateManager.getInstance().reinit();

        // check premium purchase
        String nonce = UUID.randomUUID().toString();
        // Same nonce and token scheme as the premium fragment event.
        String udid = GeneralUtils.getUniqueID(this);
        String token = GeneralUtils.makeTokenWithoutTimestamp(nonce, udid);

        homePresenter.checkPremiumPurchase(udid, token, nonce);

        homePresenter.start();
        Log.e(TAG, "onResume: >>>>>>>>>>>>>>>>>>>>>>>> " +
                ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid());

        if (START_CHAT_ONBOARDING) {
            // Cleared before startChat, so each setting of the flag starts only one search.
            START_CHAT_ONBOARDING = false;
            startChat(null);
        }
        homePresenter.start();
    }

    private void startSocketService() {
    }

    public void openContactForm(View v) {
    }

    /**
     * Premium users get their info screen and others the purchase screen.
     */
    public void openPurchaseMarket(View view) {
        boolean isPermium = GeneralUtils.isUserPremium(this);
        if (isPermium) {
            showPremiumInfo(view);
        } else {
            showPremiumPurchaseScreen();
        }
    }

    public void openSettingsScreen(View view) {
        startActivity(new Intent(this, FadfedSettingActivity.class));
    }

    @Override
    public void onContactClick(int position, ContactData contactData) {
        // Open a ChatActivity for the user
        homePresenter.openContactChat(contactData);
    }

    @Override
    public void openContactChatActivity(String udid) {
    }

    @Override
    public void openProfileDetail(String udid) {
        Intent userProfileIntent = new Intent(this, UserProfileActivity.class);
        // REORDER_TO_FRONT brings an existing UserProfileActivity forward instead of stacking a
        // new one.
        userProfileIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        userProfileIntent.putExtra(UserProfileActivity.UDID, udid);
        startActivity(userProfileIntent);
    }

    @Override
    public void showOptions(String remoteUserUdid) {

        ContactListOptionsDialog dialog = new ContactListOptionsDialog(this, dialog_style);
        dialog.setUdid(remoteUserUdid);
        dialog.setOptionsListner(new ContactListOptionsDialog.OptionsListner() {
            @Override
            public void onDelete() {
                dialog.dismiss();
                showConfirmDialog(remoteUserUdid);
            }

            @Override
            public void onOpenProfile() {
                dialog.dismiss();
                openProfileDetail(remoteUserUdid);
            }
        });

        dialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSync.ContactSyncEvent contactSyncEvent) {
        homePresenter.updateContactList(contactSyncEvent.syncData.data.contacts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSync.ProfileSyncEvent profileSyncEvent) {
        homePresenter.updateContactList(profileSyncEvent.syncData.data.contacts);
    }


    /**
     * The contact is read before deleteContactByUdid, because its type and chat ID decide what is
     * queued.
     */
    private void showConfirmDialog(String remoteUserUdid) {

        DeleteConfirmDialog deleteConfirmDialog = new
                DeleteConfirmDialog(this, dialog_style);

        deleteConfirmDialog.setDeleteListner(() -> {
            // delete contact
            // leave chat

            ContactData contact = DatabaseRepository.getInstance().getUserDataByUdid(remoteUserUdid);

            // Saved contacts get a deleteProfile message; anything else, including an unknown
            // udid, gets leaveChat with the contact's chat ID or null.
            if (contact != null && contact.getContactType() == ContactData.TYPE_CONTACT) {
                ConnectionStateManager.getInstance().getQueuedMessages().add(
                        SocketMessageOutgoing.deleteProfile(remoteUserUdid));
            } else {
                // contains relies on SocketMessageOutgoing equality, so the same leaveChat is not
                // queued twice.
                if (!ConnectionStateManager.getInstance().getQueuedMessages()
                        .contains(SocketMessageOutgoing.leaveChat(contact == null ? null : contact.getChatId()))) {

                    ConnectionStateManager.getInstance().getQueuedMessages().add
                            (SocketMessageOutgoing.leaveChat(contact != null ? contact.getChatId() : null));
                }
            }

            DatabaseRepository.getInstance().deleteContactByUdid(remoteUserUdid);
            // Posted after the queue and database changes are done.
            EventBus.getDefault().post(new EventQueued());

            deleteConfirmDialog.dismiss();
        });

        deleteConfirmDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketConnectionEvent socketConnectionEvent) {

        // Failures at t=0 and t=10 s show the text at t=25 s, because the second failure removes
        // the pending task and posts it again.
        if (socketConnectionEvent.isFailed) {
            // The no-internet text appears 15000 ms (15 s) after the latest failure, unless an open
            // event arrives first.
            if (noInternetTextRunnabel == null) {
                // The runnable stays set after it runs, so later failures reschedule it instead of
                // creating another.
                noInternetTextRunnabel = () -> internetProblemTv.setVisibility(View.VISIBLE);
                noInternetTextHandler.postDelayed(noInternetTextRunnabel, 15000);
            } else {
                if (noInternetTextHandler != null) {
                    noInternetTextHandler.removeCallbacks(noInternetTextRunnabel);
                    noInternetTextHandler.postDelayed(noInternetTextRunnabel, 15000);
                }
            }
        } else if (socketConnectionEvent.isOpen) {
            // Clearing the runnable lets the next failure start a new 15 s wait; the text hides at
            // once.
            noInternetTextHandler.removeCallbacks(noInternetTextRunnabel);
            noInternetTextRunnabel = null;
            internetProblemTv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMessageIncoming.MessageData messageData) {
        FadFedLog.i(TAG, "onMessageEvent: MessageData");
        homePresenter.saveMessage(messageData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMessageIncoming.AcknowledgeData acknowledgeData) {
        FadFedLog.i(TAG, "onMessageEvent: MessageData");
        homePresenter.saveAcks(acknowledgeData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.Matched matched) {
        Log.i(TAG, "onMessageEvent SocketUIEvents.Matched");

        // The NTP match time is stored before the chat hook runs.
        GeneralUtils.setLastMatchedTime(this, NTPServerClient.get().getCurrentTime());
        openContactChatActivity(matched.matcheduserUdid);
    }

    /**
     * Messages longer than 50 characters are cut to 50 plus "...", so 60 characters become 53; 50
     * or fewer show whole.
     */
    private void showMessageToast(String sender, String msg) {

        String shortMsg = "";
        if (msg.length() > 50) shortMsg = msg.substring(0, 50) + "...";
        else shortMsg = msg;

        View layout = getLayoutInflater().inflate(R.layout
                .custom_toast_layout, null);

        TextView tv = layout.findViewById(R.id.sender);
        TextView msgtv = layout.findViewById(R.id.message);

        tv.setText(sender);
        msgtv.setText(shortMsg);

        // Toast...
        onScreenNotification = new Toast(getApplicationContext());
        onScreenNotification.setView(layout);
        onScreenNotification.setDuration(Toast.LENGTH_SHORT);
        int notificationXOffset = 0;

        // While ChatActivity is active, the toast moves 50 dp down, converted to pixels for this
        // screen's density; notificationXOffset is passed as the y offset.
        if (ChatActivity.active) {
            notificationXOffset = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()
            );
        }

        // TOP with FILL_HORIZONTAL stretches the toast across the top of the screen.
        onScreenNotification.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,
                0, notificationXOffset);
        onScreenNotification.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.NewMessage newMessage) {
        Log.e(TAG, "onMessageEvent: " + newMessage.message + " : "
                + newMessage.udid);

        // incoming message that is not from the open match screen
        if (newMessage.isIncommingMessage && newMessage.udid != null
                && (!newMessage.udid.equals(ConnectionStateManager.getInstance().getFadFedState()
                .getMatchedUserUdid()) || !ChatActivity.active)) {
            GeneralUtils.isHomeScreenVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.RefreshContactList refreshUI) {
        Log.i(TAG, "onMessageEvent: REFRESH VIEW");
        if (homePresenter != null) homePresenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.Blocked blocked) {
        Log.i(TAG, "onMessageEvent: REFRESH VIEW");
        if (homePresenter != null) homePresenter.start();
    }

    @Override
    public void openBlockScreen() {

        if (mContactAdapter != null) mContactAdapter.notifyDataSetChanged();

        GeneralUtils.setBlockedScreen(this, false);

        Log.e(TAG, "openBlockScreen: Warning activity started from home activity");
        startActivity(new Intent(this, WarningReBoardActivity.class));
    }

    @Override
    public void chatButtonVisibility(boolean shown) {
        // GONE also frees the button's layout space, unlike INVISIBLE.
        loginButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
    }
}
