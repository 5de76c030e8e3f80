/*
 * Builds the chat views, registers on the EventBus and creates the presenter, whose reference
 * arrives through setPresenter. The matchedUdid field steers the flow. When it comes from the
 * intent, the chat list is built through setupViews. When it is null, onPostCreate shows the
 * search screen and asks for a match; the Matched event then fills matchedUdid and matchedSuccess
 * builds the list. Incoming socket events are written to DatabaseRepository first and change the
 * views only when they belong to matchedUdid or to the chat id held by ConnectionStateManager.
 * onStart and onStop bracket the presenter's chat session and the static active flag.
 */
package sa.briletor.fadfedapp.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavan.callback.PremiumPurchaseCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.item_animator.SpeedyLinearLayoutManager;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.chat.domain.model.ReportClasses;
import sa.briletor.fadfedapp.chat.fragment.FullImageMessageFragment;
import sa.briletor.fadfedapp.chat.fragment.GifFragment;
import sa.briletor.fadfedapp.chat.fragment.GifFragmentListner;
import sa.briletor.fadfedapp.chat.fragment.SetupProfileFragment;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.DatabaseDataSource;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.util.ActivityUtils;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

import socket.SocketManager;

/**
 * The old anonymous chat screen, the view of ChatPresenter. Opened with UDID_INTENT_KEY it shows
 * the chat with that user; opened without it, it searches for a new match and shows the chat once
 * matched. Socket traffic goes out as EventBus events (see ChatPresenter) and comes back as the
 * SocketUIEvents and SocketMessageIncoming types this screen subscribes to.
 */
public abstract class ChatActivity extends AppCompatActivity
        implements ChatContract.View, ChatAdapter.MessageEventListner {

    /**
     * Intent extra carrying the partner's udid; without it the screen starts a new match search.
     */
    public static final String UDID_INTENT_KEY = "UDID_INTENT_KEY";
    public static final int REQUEST_GET_PHOTO = 101;
    /** True while the chat screen is in the foreground (between onStart and onStop). */
    public static boolean active = false;
    /** Messages that arrived for other chats while this one was shown; home resets it. */
    public static int FOREGROUND_MESSAGE_COUNTER = 0;

    private final String TAG = ChatActivity.class.getSimpleName();

    /** Whether the user in this chat is a saved contact (no add-friend offer then). */
    protected boolean isContact;
    /**
     * Shown only while the partner is not a saved contact and no add request is pending or sent;
     * several view callbacks hide it again.
     */
    protected ImageView addContactIcon;

    protected ChatContract.Presenter mPresenter;
    /**
     * Partner's udid: null while searching, replaced by each Matched event, and the value every
     * incoming message and typing event is compared against.
     */
    protected String matchedUdid;

    private RecyclerView chatListView;
    private ChatAdapter mChatAdapter;
    private EditText messageEt;
    private TextView typingTv;
    private TextView userNameTv;
    private View searchScreen;
    private View connectingView;
    private FrameLayout containerView;
    /**
     * Starts empty, so the report dialog can open before the presenter supplies labels;
     * setReportLabels replaces the whole list.
     */
    private ArrayList<ReportClasses> reportLabels = new ArrayList<>();
    /** The secret media shown full screen; an image counts as watched once its countdown completes. */
    private ChatMessage secretMessage;
    /**
     * Non-null only while the GIF search is open; text changes then feed its search instead of
     * sending typing events.
     */
    private GifFragmentListner gifFragmentListner;
    /**
     * One pending hide at a time: each setTypingIndicator call removes the previous hide before
     * posting a new one.
     */
    private final Handler typingHandler = new Handler();
    private final Runnable typingHide = () -> setTypingIndicator(false);
    /**
     * Light by default; onCreate switches it to the dark dialog style together with the dark
     * theme.
     */
    private int dialog_style = R.style.dialog_light;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, because views inflated earlier would keep the
        // old theme's attributes.
        if (GeneralUtils.isDarkMode(this)) {
            this.setTheme(R.style.AppTheme_DARK);
            dialog_style = R.style.dialog_dark;
        }
        setContentView(R.layout.activity_chat);

        chatListView = findViewById(R.id.chatList);
        messageEt = findViewById(R.id.messageEt);
        typingTv = findViewById(R.id.typingTv);
        userNameTv = findViewById(R.id.userNameTv);
        searchScreen = findViewById(R.id.searchScreen);
        connectingView = findViewById(R.id.connectingView);
        containerView = findViewById(R.id.containerView);
        addContactIcon = findViewById(R.id.addContactIcon);

        findViewById(R.id.sendButton).setOnClickListener(v -> sendButtonPressed());
        findViewById(R.id.gifButton).setOnClickListener(v -> mPresenter.showGifSearchScreen());
        findViewById(R.id.reportButton).setOnClickListener(v -> showReportDialog());
        findViewById(R.id.leaveButton).setOnClickListener(v -> mPresenter.leaveChatGoHome());
        // Goes through pressAddContact, so a subclass can change the add flow by overriding
        // addContact().
        addContactIcon.setOnClickListener(this::pressAddContact);
        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the GIF search is open, the text is its query; otherwise the partner sees
                // that this user types.
                if (gifFragmentListner != null) {
                    gifFragmentListner.onGifSearch(s.toString());
                } else if (s.length() > 0 && mPresenter != null) {
                    mPresenter.sendUserTypingEvent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registered before the presenter is built, so events posted while it starts already reach
        // this screen's subscribers.
        EventBus.getDefault().register(this);
        // The socket takes this screen's requests from the EventBus once it exists.
        SocketManager.get();

        // Null when the screen is opened to search for a new match.
        matchedUdid = getIntent().getStringExtra(UDID_INTENT_KEY);
        // The presenter starts in its constructor and calls setupViews() when a udid was passed.
        new ChatPresenter(this, DatabaseRepository.getInstance(), matchedUdid);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Opened without a user, the screen looks for a match; this runs once the subclass has
        // finished its onCreate, since it takes part in showing the search screen.
        if (matchedUdid == null) {
            // Also disables the message field, since setSearchScreenVisibility turns input off
            // while the search screen is shown.
            setSearchScreenVisibility(true);
            mPresenter.startNewMatch();
        }
    }

    @Override
    public void setPresenter(ChatContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the presenter starts, so anything checking the flag during initChat already
        // sees the screen as active.
        active = true;
        mPresenter.initChat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        // Paired with initChat in onStart, so the chat session runs only while the screen is
        // visible.
        mPresenter.stopChat();
        // The adapter exists only after setupViews, so it may still be null while the screen is
        // searching.
        if (mChatAdapter != null) mChatAdapter.stopMediaPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; removing the pending hide stops it from touching
        // typingTv after the screen is gone.
        EventBus.getDefault().unregister(this);
        typingHandler.removeCallbacks(typingHide);
    }

    @Override
    public void setupViews() {
        // Rebuilds the chat for the current matchedUdid: hides the search, restores the stored
        // chat id, decides contact status and loads stored messages. Example: for an unknown udid,
        // contact is null, so isContact is false, the name shows the anonym string and the add
        // icon is visible.
        setSearchScreenVisibility(false);
        ContactData contact = DatabaseRepository.getInstance().getUserDataByUdid(matchedUdid);
        // Only a stored chat id overwrites the connection state; otherwise the id already saved
        // there stays.
        if (contact != null && contact.getChatId() != null) {
            ConnectionStateManager.getInstance().setChatId(contact.getChatId());
        }
        isContact = contact != null && contact.getContactType() == ContactData.TYPE_CONTACT;
        userNameTv.setText(contact != null && contact.getUserName() != null ? contact.getUserName() : getString(R.string.anonym));
        addContactIcon.setVisibility(isContact ? View.GONE : View.VISIBLE);

        SpeedyLinearLayoutManager manager = new SpeedyLinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom and in view when the list
        // opens.
        manager.setStackFromEnd(true);
        // The repository list is taken once here; later changes reach the screen through
        // notifyDataSetChanged and scrollToPosition calls.
        mChatAdapter = new ChatAdapter(DatabaseRepository.getInstance().getChatMessages(matchedUdid), this, this);
        chatListView.setLayoutManager(manager);
        chatListView.setAdapter(mChatAdapter);

        // Runs after the views exist, since the presenter's answers update the add icon and name
        // set above.
        mPresenter.checkSavedInContact(matchedUdid);
        mPresenter.checkContactDeleteStatus(matchedUdid);
        mPresenter.setAllMessageSeen(matchedUdid);
    }

    public void setSearchScreenVisibility(boolean visible) {
        // Input is the reverse of the search screen: the field is enabled only while no search is
        // shown.
        searchScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
        enableMessageEt(!visible);
    }

    private void sendButtonPressed() {
        // Trimmed first, so a message of only spaces is dropped; nothing is sent while no partner
        // is matched.
        String m = messageEt.getText().toString().trim();
        if (m.isEmpty() || matchedUdid == null) return;
        sendMessage(m, false);
        // The field is cleared only after the text has been handed to the presenter.
        clearEditText();
    }

    /** Sends a text message to the user of this chat. */
    public void sendMessage(String m, boolean isRequestTranslation) {
        mPresenter.sendMessage(m, false);
    }

    @Override
    public void sendGif(String gifId) {
        // The GIF id goes out through the same presenter call as text, flagged true, and the
        // search fragment is closed afterwards.
        mPresenter.sendMessage(gifId, true);
        removeGifFragment();
    }

    public void pressAddContact(View v) {
        addContact();
    }

    @Override
    public void addContact() {
        EventBus.getDefault().post(new SocketOutgoingMessageEvents.AddContact());
        // The icon hides at once, before any answer; addContactRequestFailed shows it again.
        addContactRequestSent();
    }

    public void showKeyboard() {
        messageEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard call is skipped then.
        if (imm != null) imm.showSoftInput(messageEt, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
    }

    private void showReportDialog() {
        ReportDialog dialog = new ReportDialog(this, dialog_style);
        dialog.setReportClickListner(reason -> mPresenter.blockUserStartNewMatch(reason));
        dialog.show();
        // The items are whatever reportLabels holds now, which is still the empty list if the
        // presenter has not set labels.
        dialog.setReportItems(reportLabels);
    }

    // ---------------------------------------------------------------------------------------------
    // Socket events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.Matched matched) {
        Log.i(TAG, "onMessageEvent SocketUIEvents.Matched");
        // The match time comes from the NTP client, not the device clock, so a wrong phone time
        // does not skew it.
        GeneralUtils.setLastMatchedTime(this, NTPServerClient.get().getCurrentTime());
        // Set before matchedSuccess, because setupViews reads matchedUdid to load the partner and
        // messages.
        matchedUdid = matched.matcheduserUdid;
        matchedSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMessageIncoming.MessageData messageData) {
        // Every incoming message is stored, whatever chat it belongs to; the database result is
        // ignored.
        DatabaseRepository.getInstance().addMessage(messageData, new DatabaseDataSource.DataBaseActionListner() {
            @Override
            public void onDbSuccess() {
            }

            @Override
            public void onDbError() {
            }
        });
        // Messages from other users, or with no sender, only raise the counter. Example: chatting
        // with A, a message from B makes the counter 1 and leaves the list untouched.
        if (messageData.by == null || !messageData.by.equals(matchedUdid)) {
            FOREGROUND_MESSAGE_COUNTER++;
            return;
        }
        // A partner's message ends the typing indicator at once instead of waiting for its
        // three-second timeout.
        setTypingIndicator(false);
        // Any content type containing "addreq" counts as an add request; all other content is
        // treated as a normal message.
        if (messageData.getContentObject() != null && messageData.getContentObject().type.contains("addreq")) {
            newAddRequestComing();
        } else {
            onNewMessage(messageData.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMessageIncoming.AcknowledgeData ack) {
        ChatMessage message = DatabaseRepository.getInstance().getMessageById(ack.ref);
        // Status only moves forward: an unknown ref, or a message already at received or later, is
        // ignored, so a repeated ack causes no refresh.
        if (message != null && message.getStatus() < ChatMessage.STATUS_RECEIVED) {
            DatabaseRepository.getInstance().changeMessageStatus(message, ChatMessage.STATUS_RECEIVED);
            messageDeliveredSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.Typing typing) {
        // A typing event with no sender is treated as coming from the partner.
        if (typing.by == null || typing.by.equals(matchedUdid)) setTypingIndicator(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketUIEvents.UserLeft userLeft) {
        String chatId = ConnectionStateManager.getInstance().getFadFedState().getChatId();
        // A leave event without a chat id is taken as this chat; otherwise it must match the chat
        // id in ConnectionStateManager.
        if (userLeft.chatId == null || userLeft.chatId.equals(chatId)) userLeftChat();
    }

    // ---------------------------------------------------------------------------------------------
    // ChatContract.View

    @Override
    public void setReportLabels(ArrayList<ReportClasses> classes) {
        reportLabels = classes;
    }

    @Override
    public void showConnectingView(boolean show) {
        connectingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void connectionSuccess() {
        showConnectingView(false);
    }

    @Override
    public void retryConnectionSuccess() {
        showConnectingView(false);
    }

    @Override
    public void connectionError(String errorMessage) {
        FadFedLog.e(TAG, "connectionError: " + errorMessage);
        showConnectingView(true);
    }

    @Override
    public void chatDisconnectedGoBackToHome() {
        // Only records the HOME action on the connection state; redirectToHome adds finish() to
        // actually close the screen.
        ConnectionStateManager.getInstance().setUserAction(ConnectionStateManager.UserActions.HOME);
    }

    /** What the screen does when the socket can't be reached; a subclass may go home with an error. */
    protected void startHomeScreenWithInternetError() {
        // Subclasses may override this; by default it goes through goToHomeError, which only
        // records the HOME action.
        goToHomeError();
    }

    @Override
    public void closeWebSocket() {
    }

    @Override
    public void fullImageViewOpen() {
        hideKeyboard();
    }

    @Override
    public long getSyncLastVersionNumber() {
        return GeneralUtils.getLastSyncVersionNumber(this);
    }

    @Override
    public long getProfileSyncLastVersionNumber() {
        return GeneralUtils.getLastSyncVersionNumber(this);
    }

    @Override
    public void animateCallIcon(boolean startAnimation) {
    }

    @Override
    public void redirectToHome() {
        chatDisconnectedGoBackToHome();
        finish();
    }

    @Override
    public void onNewMessage(String message) {
        // Scrolls to the last item, where the stack-from-end list keeps the newest message.
        if (mChatAdapter != null) chatListView.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    @Override
    public void showGifSearchScreen() {
        containerView.setVisibility(View.VISIBLE);
        // The GIF fragment is added only when the container is empty, so repeated taps do not
        // stack it. If the profile or image fragment is already there, no GIF search opens.
        if (getSupportFragmentManager().findFragmentById(R.id.containerView) == null) {
            ActivityUtils.addPopUpFragmentToActivity(getSupportFragmentManager(), GifFragment.newInstance(),
                    R.id.containerView, GifFragment.class.getSimpleName());
        }
    }

    private void removeGifFragment() {
        // Pops the back stack only when the container's fragment is the GIF search, so other
        // pop-ups stay open.
        if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof GifFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void removeGifSearchViews() {
        gifFragmentListner = null;
    }

    @Override
    public void setGifSearchViews(GifFragmentListner gifFragmentListner) {
        this.gifFragmentListner = gifFragmentListner;
    }

    @Override
    public void secretImageWatchComplete() {
        // Deletes the stored secret message by its ref id, then closes the full-screen view
        // through the back action.
        DatabaseRepository.getInstance().deleteMessageById(secretMessage.getRefId());
        onBackPressed();
    }

    @Override
    public void onError(int errorCode) {
        FadFedLog.e(TAG, "onError: " + errorCode);
    }

    @Override
    public void messageSentSuccess() {
    }

    @Override
    public void messageDeliveredSuccess() {
        // Delivery changes a status inside the list, so the whole adapter is redrawn.
        if (mChatAdapter != null) mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void messsageSendingError() {
        mPresenter.setMessageSendingError();
    }

    @Override
    public void setTypingIndicator(boolean isTypingNow) {
        typingTv.setVisibility(isTypingNow ? View.VISIBLE : View.GONE);
        typingHandler.removeCallbacks(typingHide);
        // Each true call restarts the three-second timer. Example: typing events at 0 s and 2 s
        // hide the indicator at 5 s.
        if (isTypingNow) typingHandler.postDelayed(typingHide, 3000);
    }

    @Override
    public void newAddRequestComing() {
        if (mChatAdapter != null) chatListView.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    @Override
    public void updateBadwordFile(String fromServer) {
        mPresenter.updateBadWordFile(fromServer, GeneralUtils.getRe2Enabled(this));
    }

    @Override
    public void matchedSuccess() {
        showConnectingView(false);
        // Runs before setupViews, which looks the partner up in the repository to pick the name
        // and contact status.
        mPresenter.addAnonymousContact();
        setupViews();
    }

    @Override
    public void setMatchedGroupData(SocketMessageIncoming.StatusData statusData) {
    }

    @Override
    public void sessionData(SocketMessageIncoming.SessionData sessionData) {
        // Both ids are kept in the shared connection state, not in this screen.
        ConnectionStateManager.getInstance().setSessionId(sessionData.sessionId);
        ConnectionStateManager.getInstance().setServerId(sessionData.serverId);
    }

    @Override
    public void retryConnection() {
        showConnectingView(true);
    }

    @Override
    public void goToHomeError() {
        chatDisconnectedGoBackToHome();
    }

    @Override
    public void setAlgosList(SocketMessageIncoming.StatusData statusData) {
    }

    @Override
    public void messageDeletedSuccess(int position) {
        if (mChatAdapter != null) mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void addContactRequestSent() {
        // The three add-request callbacks hide the icon; only addContactRequestFailed shows it
        // again.
        addContactIcon.setVisibility(View.GONE);
    }

    @Override
    public void addContactRequestFailed() {
        addContactIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void sentAddRequestUI(ChatMessage chatMessage) {
        addContactIcon.setVisibility(View.GONE);
    }

    @Override
    public void pendingAddRequestUI(ChatMessage chatMessage) {
        addContactIcon.setVisibility(View.GONE);
    }

    @Override
    public void matchFindingError() {
        // The search screen stays up after this message; nothing here retries the match.
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveMatchedChatid(String chatId) {
        ConnectionStateManager.getInstance().setChatId(chatId);
    }

    @Override
    public boolean isLastChatId(String chatId) {
        // A null id never matches, even if the stored chat id is also null.
        return chatId != null && chatId.equals(ConnectionStateManager.getInstance().getFadFedState().getChatId());
    }

    @Override
    public void userLeftChat() {
        // A "user left" line is stored in this chat, input is disabled, and the typing indicator
        // is cleared.
        DatabaseRepository.getInstance().setUserLeftMessage(matchedUdid, getString(R.string.user_left_conversation));
        enableMessageEt(false);
        setTypingIndicator(false);
    }

    @Override
    public void userIsPremium(PremiumPurchaseCallback callback) {
        // Stores the expiry first, so the premium flag is computed from the new expiry time.
        GeneralUtils.setUserPremiumExpiryDate(this, callback.expirationTime);
        GeneralUtils.setUserPremium(this, !GeneralUtils.isPremiumTimeExpired(this));
        checkPremiumUI();
    }

    @Override
    public void errorOnPremiumCheck(String string) {
        FadFedLog.e(TAG, string + "");
    }

    @Override
    public void openProfileUpdateDialog() {
        containerView.setVisibility(View.VISIBLE);
        // Unlike the GIF search, this is added without checking the container, so it is placed
        // even over another pop-up.
        ActivityUtils.addPopUpFragmentToActivity(getSupportFragmentManager(), SetupProfileFragment.newInstance(),
                R.id.containerView, SetupProfileFragment.class.getSimpleName());
    }

    @Override
    public void enableMessageEt(boolean visibility) {
        messageEt.setEnabled(visibility);
    }

    @Override
    public void saveReportClasses(SocketMessageIncoming.SyncData syncData) {
        // Forwards only the report classes of the sync payload; the presenter stores them.
        mPresenter.saveReportLabels(syncData.data.innerData.classes);
    }

    @Override
    public void checkPremiumUI() {
        GeneralUtils.isUserPremium(this);
    }

    @Override
    public void userDeleted(String userId) {
        // The partner is no longer treated as a contact, and input is disabled for the rest of the
        // chat.
        isContact = false;
        enableMessageEt(false);
    }

    @Override
    public void setAsSavedContactUI(ContactData contact) {
        isContact = true;
        addContactIcon.setVisibility(View.GONE);
        // The shown name changes only when the contact has one; otherwise the current name stays.
        if (contact != null && contact.getUserName() != null) userNameTv.setText(contact.getUserName());
    }

    @Override
    public void clearEditText() {
        messageEt.setText("");
    }

    @Override
    public void clearCopiedMessage() {
        if (mChatAdapter != null) mChatAdapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------
    // ChatAdapter.MessageEventListner

    @Override
    public void onMessageCopied(ChatMessage chat) {
        // The copy toast appears only when the database step succeeds; a failure shows nothing.
        mPresenter.setCopied(chat, new DatabaseDataSource.DataBaseActionListner() {
            @Override
            public void onDbSuccess() {
                Toast.makeText(ChatActivity.this, android.R.string.copy, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDbError() {
            }
        });
    }

    @Override
    public String getUserName() {
        // Returns the shown name, which is the anonym string when the partner has no stored name.
        return userNameTv.getText().toString();
    }

    @Override
    public void onDelete(int position, ChatMessage message) {
        mPresenter.deleteChatMessage(position, message);
    }

    @Override
    public void onResend(int position, ChatMessage message) {
        mPresenter.resendMessage(message);
    }

    @Override
    public void openSecretImageFull(ChatMessage message, boolean isFromReceiver) {
        // Remembered so secretImageWatchComplete knows which message to delete when the countdown
        // ends.
        secretMessage = message;
        openImageFulScreen(message);
    }

    @Override
    public void openImageFulScreen(ChatMessage message) {
        fullImageViewOpen();
        containerView.setVisibility(View.VISIBLE);
        ActivityUtils.addPopUpFragmentToActivity(getSupportFragmentManager(),
                FullImageMessageFragment.newInstance(message), R.id.containerView,
                FullImageMessageFragment.class.getSimpleName());
    }

    @Override
    public void setAllMessageSeen(String chatId) {
        mPresenter.setAllMessageSeen(chatId);
    }

    @Override
    public void onAdRequestAction(int position, ChatMessage message) {
        // Accepting first answers the request by its ref id, then tells the presenter that the
        // sender is accepted as a contact.
        mPresenter.sendAddRequestAction(message.getRefId(), true);
        mPresenter.addContactAccepted(message.getBy(), message.getRefId());
    }

    @Override
    public boolean isWritePermission() {
        return true;
    }
}
