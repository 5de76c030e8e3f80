/*
 * Presenter for the chat screen, driving a ChatContract.View from local database state, a shared
 * ConnectionStateManager and socket events. The constructor binds itself to the view and
 * immediately calls start(), which restores call, input and add-request UI from the stored
 * messages of the passed user. Most outgoing actions (text, media, typing, new match, add contact,
 * leaving) are posted as events on the default EventBus and never touch a socket here, while
 * resending, premium checks, leaving and bad-word compilation run use cases through UseCaseHandler
 * and report back in callbacks. The matched user's udid and the chat id live in
 * ConnectionStateManager, and passedUserUdid, when non-null, takes precedence over that udid for
 * resends and media.
 */
package sa.briletor.fadfedapp.chat;

import android.content.ContentResolver;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;

import com.abangfadli.shotwatch.ScreenshotData;
import com.abangfadli.shotwatch.ShotWatch;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.UseCaseHandler;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.chat.domain.usecase.ConnectToUser;
import sa.briletor.fadfedapp.chat.domain.usecase.DisconnectSession;
import sa.briletor.fadfedapp.chat.domain.usecase.FindNewMatch;
import sa.briletor.fadfedapp.chat.domain.usecase.LeaveChat;
import sa.briletor.fadfedapp.chat.domain.usecase.ResendMessage;
import sa.briletor.fadfedapp.chat.domain.usecase.SendMessage;
import sa.briletor.fadfedapp.chat.domain.usecase.SetupAlgo;
import sa.briletor.fadfedapp.chat.domain.usecase.UserTyping;
import sa.briletor.fadfedapp.data.source.ChatRepository;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.DatabaseDataSource;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.SecretImageEvent;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.local.ChatLocalDataSource;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.remote.ChatRemoteDataSource;
import sa.briletor.fadfedapp.home.domain.usecase.CheckPremiumPurchase;
import sa.briletor.fadfedapp.home.domain.usecase.GetChatHealth;
import sa.briletor.fadfedapp.service.events.UpdateUserProfile;
import sa.briletor.fadfedapp.splash.domain.usecase.CompileBadWord;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.NTPServerClient;

public class ChatPresenter implements ChatContract.Presenter {

  private ChatContract.View mChatView;
  private DisconnectSession mDisconnectSession;
  private ConnectToUser.RequestValues connectChatRequestValue;
  private UserTyping mUserTyping;
  private LeaveChat mUserLeave;
  private SendMessage mSendMessage;
  private GetChatHealth mGetChatHealth;
  private SetupAlgo mSetupAlgo;
  private ResendMessage mResendMessage;
  private CheckPremiumPurchase mCheckPremiumPurchase;
  private FindNewMatch mFindNewMatch;
  /**
   * Like SESSION below, assigned nowhere in this class; the String parameters of connectChat and
   * retryConnection shadow these names.
   */
  private String UDID;
  private String SESSION;
  /**
   * When non-null, start() restores that user's stored chat, and resendMessage and
   * sendMediaMessage address it instead of the matched udid from ConnectionStateManager.
   */
  private String passedUserUdid;
  private DatabaseRepository databaseRepository;
  private final ChatRepository chatRepository;
  private final String TAG = ChatPresenter.class.getName();
  private int RETRY_COUNTER = 0;
  private boolean IS_INTERNET;
  /**
   * Written only by handleConnection on CONNECTED and CONNECTION_CLOSED and returned by
   * isConnected(); before either state arrives it holds its default false.
   */
  private boolean IS_CONNECTED;
  private UseCaseHandler mUseCaseHandler;
  /**
   * Toggled by stopChat() and initChat().
   */
  private boolean IS_STOPED = false;
  private final CompileBadWord mCompileBadword;
  /**
   * Set and cleared together with screengrabListener, so code checks both before unregistering; at
   * most one watcher is held at a time.
   */
  private ShotWatch mShotWatch;
  private ShotWatch.Listener screengrabListener;

  /**
   * Order matters: databaseRepository and passedUserUdid must be assigned before start() runs at
   * the end, and the view must already accept calls such as setReportLabels and setupViews,
   * because start() invokes them before this constructor returns.
   */
  public ChatPresenter(@NonNull ChatContract.View view,DatabaseRepository databaseRepository, String passedUserUdid) {
    this.databaseRepository = databaseRepository;
    this.passedUserUdid = passedUserUdid;
    // Each use case below receives the repository from its own getInstance call with the same two
    // data sources.
    chatRepository = ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance());
    mDisconnectSession = new DisconnectSession(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mSendMessage = new SendMessage(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mFindNewMatch = new FindNewMatch(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mUserTyping = new UserTyping(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mUserLeave = new LeaveChat(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mCheckPremiumPurchase = new CheckPremiumPurchase(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mGetChatHealth = new GetChatHealth(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mSetupAlgo = new SetupAlgo(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    mResendMessage = new ResendMessage(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
    // A null view fails here with a NullPointerException carrying the given message, before
    // setPresenter or start() can touch it.
    mChatView = Preconditions.checkNotNull(view, "homeView cannot be null!");
    mUseCaseHandler = UseCaseHandler.getInstance();
    mCompileBadword = new CompileBadWord();
    mChatView.setPresenter(this);
    start();
  }

  @Override
  public void connectChat(String SESSION, String UDID, String DATA) {

  }

  @Override
  public void start() {
    // Report labels are loaded from the database even when no passed user exists; in that case
    // this is all start() does, and setupViews is not called.
    mChatView.setReportLabels(databaseRepository.getReportLabels());
    Log.i(TAG, "start : passedUserUdid : " + passedUserUdid);
    if (passedUserUdid != null) {
      // Publishing the udid and the CHAT action in shared state lets methods that read
      // getMatchedUserUdid, such as sendMessage, address this user.
      ConnectionStateManager.getInstance().setMatchedUserUdid(passedUserUdid);
      ConnectionStateManager.getInstance().setUserAction(ConnectionStateManager.UserActions.CHAT);
      // Null when there is no stored pending contact request for this udid; then messages are not
      // scanned and no chat id is set, though the views are still set up.
      ContactData contactData = databaseRepository.getPendingContactRequest(passedUserUdid);
      if (contactData != null) {
        for (ChatMessage msg : contactData.getChatMessages()) {
          if (msg.getType() == 16) {
            //30 seconds
            long callTimeout = 30 * 1000L;
            // Both sides are in milliseconds: for a type 16 message stamped 1,000,000 the cutoff
            // is 1,030,000, so a current time of 1,040,000 stops the animation and records a
            // hang-up for the sender, while 1,020,000 keeps it animating.
            if (msg.getTimestamp() + callTimeout < NTPServerClient.get().getCurrentTime()) {
              mChatView.animateCallIcon(false);
              databaseRepository.setCallHangUp(msg.getBy());
            } else {
              mChatView.animateCallIcon(true);
            }
          }

          // Type 2 does not stop the scan, so later messages are still examined.
          if (msg.getType() == 2) {
            mChatView.enableMessageEt(false);
          }
          // The first type 8 or type 7 message ends the scan, so messages after it, including type
          // 16 or 2, are not applied.
          if (msg.getType() == 8) {
            mChatView.pendingAddRequestUI(msg);
            break;
          }
          if (msg.getType() == 7) {
            mChatView.sentAddRequestUI(msg);
            break;
          }
        }
        // Runs after the loop whether or not it ended through a break.
        ConnectionStateManager.getInstance().setChatId(contactData.getChatId());
      }
      mChatView.setupViews();
    }
  }

  /**
   * Maps each connection state from ConnectToUser to view or database updates; states not listed
   * are ignored. isRequest starts false on every call, so one message's flag never carries into
   * the next.
   */
  private void handleConnection(ConnectToUser.ResponseValue value) {
    boolean isRequest = false;
    switch (value.getConnectUserState()) {

      case CONNECTED:
        IS_CONNECTED = true;
        FadFedLog.i(TAG, "Connection is established");
        mChatView.connectionSuccess();
        break;

      case CONNECTION_CLOSED:
        IS_CONNECTED = false;
        FadFedLog.e(TAG, "Connection is closed");
        break;

      case ON_BAD_WORD_UPDATE:
        mChatView.updateBadwordFile(value.getResponseObject().badWordSyncJson);
        break;

      case ON_REPORT_CLASSES:
        mChatView.saveReportClasses(value.getResponseObject().syncData);
        break;

      case ON_STATE_HANDLE:
        mChatView.showConnectingView(true);
        break;

      case ON_SESSION:
        mChatView.sessionData(value.getResponseObject().session);
          // Contacts and profile are synced only when the session state equals "ready", each from
          // the last version number the view reports.
          if (value.getResponseObject().session.state.equals("ready")) {
          chatRepository.syncContacts(mChatView.getSyncLastVersionNumber());
          chatRepository.syncProfile(mChatView.getProfileSyncLastVersionNumber());
        }
        break;

      case ON_STATUS:
        mChatView.setMatchedGroupData(value.getResponseObject().statusData);
        mChatView.setAlgosList(value.getResponseObject().statusData);
        break;

      case ON_TYPING:
        mChatView.setTypingIndicator(true);
        break;

      case ON_MESSAGE:
        // A message counts as an add request when it has a content object whose type contains the
        // substring "addreq"; the view is told before the message is stored, and every message is
        // stored either way.
        if (value.getResponseObject().mMessage.getContentObject() != null)
          if (value.getResponseObject().mMessage.getContentObject().type.contains("addreq")) {
            isRequest = true;
          }

        if (isRequest) {
          mChatView.newAddRequestComing();
        }
        databaseRepository.addMessage(
            value.getResponseObject().mMessage,
            new DatabaseDataSource.DataBaseActionListner() {
              @Override
              public void onDbSuccess() {

              }

              @Override
              public void onDbError() {

              }
            });
        break;

      // Both acknowledgement states are written to the database, but only a received
      // acknowledgement tells the view the message was delivered.
      case ON_MESSAGE_ACK_RECEIVED:
        databaseRepository.setMessageAcknowledgement(value.getResponseObject().message);
        mChatView.messageDeliveredSuccess();
        break;

      case ON_MESSAGE_ACK_SENT:
        databaseRepository.setMessageAcknowledgement(value.getResponseObject().message);
        break;
    }
  }

  @Override
  public void sendMessage(String message, boolean isGif) {
    // The recipient always comes from ConnectionStateManager, unlike resendMessage and
    // sendMediaMessage, which prefer passedUserUdid.
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.SendMessage.Builder().isGif(isGif).message(message).to(ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid()).build());
    Log.i(TAG, "sendMessage: to : " + ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid() + " , isGif: " + isGif + ", message: " + message);
  }


  @Override
  public void checkPendingMessage() {

  }

  @Override
  public void startNewMatch() {
    // The findRequestSender label names which method asked for the match, here and in
    // blockUserStartNewMatch.
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.FindNewMatch.Builder().findRequestSender("startNewMatch()").build());
  }

  @Override
  public void disconnectChat(String SESSION) {
  }

  @Override
  public void sendUserTypingEvent() {
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.UserTyping());
  }

  @Override
  public void noInternet() {
    IS_INTERNET = false;
  }

  @Override
  public void internetIsback() {
    IS_INTERNET = true;
  }

  @Override
  public void goBackToHome() {
    mChatView.clearEditText();
    // The action switches to HOME and the matched udid is cleared before the view navigates, so
    // shared state no longer points at this chat.
    ConnectionStateManager.getInstance().setUserAction(ConnectionStateManager.UserActions.HOME);
    ConnectionStateManager.getInstance().setMatchedUserUdid(null);
    mChatView.chatDisconnectedGoBackToHome();
  }

  @Override
  public void blockUserStartNewMatch(String reason) {
    mChatView.clearEditText();
    // The connecting view shows before the request is posted; the request is flagged as reported
    // and carries the reason.
    mChatView.showConnectingView(true);
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.FindNewMatch.Builder().isReported(true).reportReason(reason).findRequestSender("blockUserStartNewMatch()").build());
  }

  public void checkAddContact() {
    Log.e(TAG, "checkAddContact()");
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.AddContact());
  }

  @Override
  public void addContact() {

  }

  @Override
  public void setMessageSendingError() {
    databaseRepository.setMessageSendingTimeoutError();
  }

  /**
   * The position is not used for deletion; it is only handed back to the view once the database
   * delete succeeds, and a failure leaves the view unchanged.
   */
  @Override
  public void deleteChatMessage(int positon, ChatMessage message) {
     this.databaseRepository.deleteChatMessage(message, new DatabaseDataSource.DataBaseActionListner() {

      @Override
      public void onDbSuccess() {
        mChatView.messageDeletedSuccess(positon);
      }

      @Override
      public void onDbError() {

      }
    });
  }

  @Override
  public void stopChat() {
    IS_STOPED = true;
  }

  @Override
  public void initChat() {
    IS_STOPED = false;
  }

  @Override
  public void retryConnection(String SESSION, String UDID, String DATA) {

  }

  @Override
  public void resendMessage(final ChatMessage message) {
    // Status goes to 3 before the resend is attempted, then to 4 on success or 6 on error, so the
    // stored message reflects each stage.
    this.databaseRepository.changeMessageStatus(message, 3);
    // Prefers the passed user's udid and falls back to the matched udid held in shared state.
    String userUdid = passedUserUdid == null ? ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid() : passedUserUdid ;
    PendingMessage msg = new PendingMessage(message.getMessage(), message.getRefId(),message.isGif(),userUdid);
    ArrayList<PendingMessage> pendingList = new ArrayList<>();
    pendingList.add(msg);
    // The resend use case takes a list; here it always holds exactly the one message.
    ResendMessage.RequestValues requestValues = new ResendMessage.RequestValues(pendingList);
    mUseCaseHandler.execute(mResendMessage, requestValues, new UseCase.UseCaseCallback<ResendMessage.ResponseValue>() {
      @Override
      public void onSuccess(ResendMessage.ResponseValue response) {
        databaseRepository.changeMessageStatus(message, 4);
        FadFedLog.e(ChatPresenter.class.getName(), "Message Resend Success");
      }

      @Override
      public void onError(String error) {
        databaseRepository.changeMessageStatus(message, 6);
        FadFedLog.e(ChatPresenter.class.getName(), "Message resending failed : " + message);
      }
    });
  }

  @Override
  public void deleteOldChat() {
    databaseRepository.deleteOldChat();
  }

  @Override
  public boolean isConnected() {
    return IS_CONNECTED;
  }

  @Override
  public void setCopied(final ChatMessage message, final DatabaseDataSource.DataBaseActionListner listner) {
    // Only success is forwarded to the caller's listener, so a caller waiting for either outcome
    // never hears of a database error; listner must be non-null.
    databaseRepository.setMessageCopied(message, new DatabaseDataSource.DataBaseActionListner() {

      @Override
      public void onDbSuccess() {
        listner.onDbSuccess();
      }

      @Override
      public void onDbError() {

      }
    });

  }

  @Override
  public void clearCopiedMessages() {
    // The view's copied marks are cleared only after the database confirms, unlike
    // deleteCopiedMessages, which clears the view right away.
    databaseRepository.clearCopiedMessages(new DatabaseDataSource.DataBaseActionListner() {

      @Override
      public void onDbSuccess() {
        mChatView.clearCopiedMessage();
      }

      @Override
      public void onDbError() {

      }
    });
  }

  @Override
  public void showGifSearchScreen() {
    mChatView.showGifSearchScreen();
  }

  @Override
  public void checkPremiumPurchase(String purchaseToken, String productId, String packageName) {
    CheckPremiumPurchase.RequestValues requestValues = new CheckPremiumPurchase.RequestValues(purchaseToken, productId, packageName);
    mUseCaseHandler.execute(mCheckPremiumPurchase, requestValues, new UseCase.UseCaseCallback<CheckPremiumPurchase.ResponseValue>() {
      @Override
      public void onSuccess(CheckPremiumPurchase.ResponseValue response) {
        // Both outcomes go straight to the view: the purchase callback on success, the error
        // message otherwise.
        ChatPresenter.this.mChatView.userIsPremium(response.getPurchaseCallback());
      }

      @Override
      public void onError(String message) {
        ChatPresenter.this.mChatView.errorOnPremiumCheck(message);
      }
    });
  }

  @Override
  public void leaveChat() {
    // Shared connection state is reset before the leave use case is queued, so matched udid and
    // chat id no longer reflect this chat whatever the use case's result.
    ConnectionStateManager.getInstance().reinit();
    LeaveChat.RequestValues requestValues = new LeaveChat.RequestValues();
    mUseCaseHandler.execute(mUserLeave, requestValues, new UseCase.UseCaseCallback<LeaveChat.ResponseValue>() {
      @Override
      public void onSuccess(LeaveChat.ResponseValue response) {

      }

      @Override
      public void onError(String message) {

      }
    });
  }

  @Override
  public void saveReportLabels(List<SocketMessageIncoming.SyncData.Classes> reportLabels) {
    databaseRepository.saveReportsLabel(reportLabels);
    // Labels are read back from the database after saving, so the view receives the stored form
    // rather than the incoming list.
    mChatView.setReportLabels(databaseRepository.getReportLabels());
  }

  @Override
  public void updateBadWordFile(String badWordFile, final boolean re2Enabled) {
    FadFedLog.i(TAG, "updateBadWordFile()");
    this.databaseRepository.updateBadWordFileInDabatase(
        badWordFile,
        new DatabaseDataSource.DataBaseActionListner() {
          @Override
          public void onDbSuccess() {

            // Compilation runs only after the database write succeeds and reads the file back from
            // the database rather than using the badWordFile parameter.
            CompileBadWord.RequestValues values =
                new CompileBadWord.RequestValues(
                    databaseRepository.getBadWordsFile(), re2Enabled);
            mUseCaseHandler.execute(
                mCompileBadword,
                values,
                new UseCase.UseCaseCallback<CompileBadWord.ResponseValue>() {
                  @Override
                  public void onSuccess(CompileBadWord.ResponseValue response) {

                    FadFedLog.i(TAG, "Patterns compiled successfully");
                  }

                  @Override
                  public void onError(String message) {
                    FadFedLog.i(TAG, "Patterns compilation error");
                  }
                });
          }

          @Override
          public void onDbError() {
            FadFedLog.i(TAG, "onDbError(updateBadwordFile())");
          }
        });
  }

  @Override
  public void sendAddRequestAction(String messageRefId, boolean isAccepted) {
    // An accept answers with the same event as checkAddContact(); a decline sends nothing.
    Log.e(TAG, "sendAddRequestAction(" + messageRefId + "," + isAccepted + ")");
    if (isAccepted) EventBus.getDefault().post(new SocketOutgoingMessageEvents.AddContact());
  }

  @Override
  public void addContactAccepted(String refUdid, String refId) {
    // The chat id comes from shared state and the added date is the NTP time written as a decimal
    // string.
    ContactData contact = new ContactData.Builder()
        .udid(refUdid)
        .chatId(ConnectionStateManager.getInstance().getFadFedState().getChatId())
        .addedDateTimestamp("" + NTPServerClient.get().getCurrentTime())
        .build();
    databaseRepository.addNewContact(contact);
    // The message key joins both ids with a colon, so refUdid "u1" and refId "42" give "u1:42",
    // whose type becomes 9.
    databaseRepository.changeMessageType(refUdid + ":" + refId, 9);
    mChatView.setAsSavedContactUI(databaseRepository.getUserDataByUdid(refUdid));
  }

  @Override
  public void addAnonymousContact() {
    // Only chat id and matched udid are set; unlike addContactAccepted, no added date is given.
    ContactData contact = new ContactData.Builder()
        .chatId(ConnectionStateManager.getInstance().getFadFedState().getChatId())
        .udid(ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid())
        .build();
    databaseRepository.addNewContact(contact);
  }

  @Override
  public void saveNewUserAsContact(List<SocketMessageIncoming.SyncData.Contact> contacts, String messageRefUdid) {
    // The matched udid is read once, before the loop; a null contacts list returns immediately,
    // while messageRefUdid must be non-null because equals is called on it.
    String matchedUdid = ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid();
    if ( contacts == null) return;
    for (SocketMessageIncoming.SyncData.Contact contact : contacts) {
      // The entry whose udid equals messageRefUdid is skipped entirely.
      if (!messageRefUdid.equals(contact.udid)) {
        // A removed contact is deleted only when it is the matched user, who is also shown as
        // deleted; removed contacts other than the matched user are skipped without any database
        // change. With matched "A", contacts [A removed, B] and messageRefUdid "C", A is deleted
        // and B is stored.
        if (contact.removed) {
          if (matchedUdid != null && matchedUdid.equals(contact.udid)) {
            mChatView.userDeleted(contact.udid);
            databaseRepository.deleteContactByUdid(contact.udid);
          }
          continue;
        }
        ContactData data = new ContactData.Builder()
            .contactType(ContactData.TYPE_CONTACT)
            .udid(contact.udid)
            .addedDateTimestamp("" + NTPServerClient.get().getCurrentTime())
            .userImageLink(contact.image)
            .userName(contact.name)
            .build();
        // Every non-removed contact is written as a TYPE_CONTACT profile with the current NTP
        // time, and the saved-contact UI appears only if it is the matched user.
        databaseRepository.updateUserProfile(data);
        if (matchedUdid != null && matchedUdid.equals(contact.udid)) {
          //display contact saved
          mChatView.setAsSavedContactUI(databaseRepository.getUserDataByUdid(contact.udid));
        }
      }
    }
  }

  @Override
  public boolean isChatEnded() {
    return databaseRepository.isAnonymousChatEnded();
  }

  @Override
  public void sendMediaMessage(SocketOutgoingMessageEvents.SendMediaMessage msg) {
    // Same recipient rule as resendMessage; the event's to field is overwritten before posting.
    String userUdid = passedUserUdid == null ? ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid() : passedUserUdid ;
    msg.to = userUdid;
    EventBus.getDefault().post(msg);
  }

  @Override
  public void deleteCopiedMessages() {
    // The view is cleared straight after the delete call, without waiting for a database callback.
    databaseRepository.deleteCopiedMessages();
    mChatView.clearCopiedMessage();
  }

  @Override
  public void screenShotListner(ContentResolver contentResolver, String messageBy) {
    // Any earlier watcher is unregistered first, so repeated calls never leave two watchers
    // registered.
    if (mShotWatch != null && screengrabListener != null) {
      mShotWatch.unregister();
      mShotWatch = null;
      screengrabListener = null;
    }
    screengrabListener = new ShotWatch.Listener() {
      @Override
      public void onScreenShotTaken(ScreenshotData screenshotData) {
        // messageBy is captured when the listener is built, so every screenshot until replacement
        // reports that same value.
        EventBus.getDefault().post(new SecretImageEvent.ScreenGrabEvent(messageBy));
      }
    };
    mShotWatch = new ShotWatch(contentResolver, screengrabListener);
    mShotWatch.register();
  }

  @Override
  public void disableScreenShotListner(boolean disable) {
    Log.i(TAG, "disableScreenShotListner" + " : " + disable);
    // true unregisters at once; false keeps the current watcher for 5000 ms and then unregisters
    // it, and neither branch acts when no watcher is held.
    if (disable) {
      if (mShotWatch != null && screengrabListener != null) {
        mShotWatch.unregister();
        screengrabListener = null;
        mShotWatch = null;
      }
    } else {
      if (mShotWatch != null && screengrabListener != null) {
        final ShotWatch pendingWatch = mShotWatch;
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The watcher is captured when the delay starts. If it was replaced or cleared in the
            // meantime, nothing is unregistered here.
            try {
              if (mShotWatch == pendingWatch) {
                mShotWatch.unregister();
                screengrabListener = null;
                mShotWatch = null;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        },5000);
      }
    }
  }

  @Override
  public void leaveChatGoHome() {
    // The leave event is posted first, the old chat is deleted locally, and only then does the
    // view redirect.
    EventBus.getDefault().post(new SocketOutgoingMessageEvents.LeaveMatching());
    deleteOldChat();
    mChatView.redirectToHome();
  }

  @Override
  public void checkContactDeleteStatus(String matchedUdid) {
    // Only a deleted contact changes the view; otherwise nothing happens.
    if (databaseRepository.contactDeleted(matchedUdid)) {
      mChatView.userDeleted(matchedUdid);
    }
  }

  @Override
  public void setAllMessageSeen(final String udid) {
    // Marking messages seen is delayed by 500 ms on the calling thread's Looper, which that thread
    // must have.
    new Handler().postDelayed(() -> {

      databaseRepository.setAllMessageSeen(udid);

    }, 500L);

  }

  @Override
  public void checkSavedInContact(String udid) {
    // A contact not saved leaves the view untouched.
    if (databaseRepository.isSavedContact(udid)) {
      //display contact saved
      mChatView.setAsSavedContactUI(databaseRepository.getUserDataByUdid(udid));
    }
  }

  /**
   * Package-private; both results of the algorithm setup are ignored, so callers get no signal of
   * success or failure.
   */
  void setAlgo(String algo) {
    SetupAlgo.RequestValues requestValues = new SetupAlgo.RequestValues(algo);
    mUseCaseHandler.execute(mSetupAlgo, requestValues, new UseCase.UseCaseCallback<SetupAlgo.ResponseValue>() {
      @Override
      public void onSuccess(SetupAlgo.ResponseValue response) {

      }

      @Override
      public void onError(String message) {

      }
    });
  }

  public void googleImageLinkDepricate(UpdateUserProfile profile){
    // Passes the profile event straight to the repository.
    this.chatRepository.getImageLink(profile);

  }
}
