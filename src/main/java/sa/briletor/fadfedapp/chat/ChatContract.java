/*
 * Declares the pair of interfaces through which a chat screen and its presenter talk, with the
 * view typed on this presenter through BaseView. Presenter methods take user actions and
 * connection control (connect, retry, send, delete, leave, match, contacts, premium checks), while
 * most view methods are named for outcomes to show, such as connection state, message delivery,
 * matching, contact requests and premium status. The view also answers a few queries the presenter
 * can use, such as sync version numbers and whether a chat id is the last one saved.
 */
package sa.briletor.fadfedapp.chat;

import android.content.ContentResolver;

import com.elvavan.callback.PremiumPurchaseCallback;

import java.util.ArrayList;
import java.util.List;

import sa.briletor.fadfedapp.BasePresenter;
import sa.briletor.fadfedapp.BaseView;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.chat.domain.model.ReportClasses;
import sa.briletor.fadfedapp.chat.fragment.GifFragmentListner;
import sa.briletor.fadfedapp.data.source.DatabaseDataSource;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ChatContract {

    /**
     * Screen side of the contract, implemented by whatever hosts the chat UI.
     */
    interface View extends BaseView<Presenter> {


        void setReportLabels(ArrayList<ReportClasses> classes);

        void setupViews();
        void showConnectingView(boolean show);

        void connectionSuccess();
        void retryConnectionSuccess();
        void connectionError(String errorMessage);
        void chatDisconnectedGoBackToHome();
        void closeWebSocket();
        void fullImageViewOpen();

        /**
         * Sync version getters return long, keeping chat sync and profile sync versions as
         * separate counters.
         */
        long getSyncLastVersionNumber();

        long getProfileSyncLastVersionNumber();

        void animateCallIcon(boolean startAnimation);

        void redirectToHome();

        void sendGif(String gifId);

        void onNewMessage(String message);


        void showGifSearchScreen();

        void removeGifSearchViews();

        void setGifSearchViews(GifFragmentListner gifFragmentListner);

        /**
         * Outcome callbacks below are grouped as success and error pairs, for example
         * messageSentSuccess alongside messsageSendingError.
         */
        void secretImageWatchComplete();

        void onError(int errorCode);

        void messageSentSuccess();

        void messageDeliveredSuccess();

        void messsageSendingError();

        void setTypingIndicator(boolean isTypingNow);

        void newAddRequestComing();

        void updateBadwordFile(String fromServer);

        void matchedSuccess();

        void setMatchedGroupData(SocketMessageIncoming.StatusData statusData);

        void sessionData(SocketMessageIncoming.SessionData sessionData);

        void retryConnection();

        void goToHomeError();

        void setAlgosList(SocketMessageIncoming.StatusData statusData);

        /**
         * The position matches the one given to Presenter.deleteChatMessage, so it refers to the
         * same list index.
         */
        void messageDeletedSuccess(int position);

        void addContact();

        void addContactRequestSent();

        void addContactRequestFailed();

        void sentAddRequestUI(ChatMessage chatMessage);

        void pendingAddRequestUI(ChatMessage chatMessage);

        void matchFindingError();

        void saveMatchedChatid(String chatId);

        /**
         * Boolean query letting the caller compare a chat id against the one stored through
         * saveMatchedChatid.
         */
        boolean isLastChatId(String chatId);

        void userLeftChat();

        /**
         * Receives a PremiumPurchaseCallback rather than a plain flag; errorOnPremiumCheck is the
         * failure counterpart.
         */
        void userIsPremium(PremiumPurchaseCallback purchaseToken);

        void errorOnPremiumCheck(String string);

        void openProfileUpdateDialog();

        void enableMessageEt(boolean visibility);

        void saveReportClasses(SocketMessageIncoming.SyncData syncData);

        void checkPremiumUI();

        void userDeleted(String userId);

        void setAsSavedContactUI(ContactData contact);

        void clearEditText();

        void clearCopiedMessage();
    }

    /**
     * Logic side of the contract, driven by the view and reporting back through View methods.
     */
    interface Presenter extends BasePresenter {

        void initChat();

        /**
         * Host, room and user id are needed again by retryConnection, which has the same
         * parameters.
         */
        void connectChat(String host, String room, String userId);

        void retryConnection(String host,String room,String userId);

        void disconnectChat(String s);

        void stopChat();

        void leaveChat();

        /**
         * The seenOnce flag marks the message as viewable once; media messages go through
         * sendMediaMessage instead.
         */
        void sendMessage(String message,boolean seenOnce);

        boolean isConnected();

        void goBackToHome();

        void sendMediaMessage(SocketOutgoingMessageEvents.SendMediaMessage mediaData);

        void noInternet();

        void checkPendingMessage();

        void internetIsback();

        /**
         * Takes both the list position and the message, so the view can later be told which row to
         * remove.
         */
        void deleteChatMessage(int position,ChatMessage chatMessage);

        void sendUserTypingEvent();

        void resendMessage(ChatMessage chatMessage);

        void showGifSearchScreen();

        void setAllMessageSeen(String chatId);

        /**
         * The isForceUpdate flag lets the caller ask for an update even when one would otherwise
         * be skipped.
         */
        void updateBadWordFile(String badwordFile, boolean isForceUpdate);

        void setMessageSendingError();

        boolean isChatEnded();

        void addContact();

        void addContactAccepted(String userId, String chatId);

        /**
         * One method handles both answers to an add request, with isAccept choosing between accept
         * and reject.
         */
        void sendAddRequestAction(String chatId, boolean isAccept);

        void startNewMatch();

        void checkSavedInContact(String userId);

        void saveNewUserAsContact(List<SocketMessageIncoming.SyncData.Contact> contacts, String requestedUserId);

        void checkContactDeleteStatus(String userId);

        void leaveChatGoHome();

        /**
         * Completion is reported through the database listener passed in, not through a View
         * method.
         */
        void setCopied(ChatMessage chatTextMessage, DatabaseDataSource.DataBaseActionListner callback);

        void saveReportLabels(List<SocketMessageIncoming.SyncData.Classes> classes);

        /**
         * The access token, package name and purchase id are passed through to the premium
         * purchase check.
         */
        void checkPremiumPurchase(String access_token, String packageName, String purchaseId);

        void blockUserStartNewMatch(String userId);

        void deleteOldChat();

        void addAnonymousContact();


        void clearCopiedMessages();

        void deleteCopiedMessages();

        /**
         * The listener needs a ContentResolver to query content and the chat id the screenshots
         * belong to.
         */
        void screenShotListner(ContentResolver contentResolver,String chatId);

        void disableScreenShotListner(boolean to);
    }
}
