/*
 * Presenter for the home screen. It wires its use cases in the constructor and then registers
 * itself with the view. Socket-side input, meaning contact sync lists and acknowledgements, is
 * written into the DatabaseRepository singleton. Outgoing match requests and ack confirmations are
 * posted on the default EventBus. The premium check and bad-word compilation run through
 * UseCaseHandler, and their callbacks report back to the view or to the log.
 */
package sa.briletor.fadfedapp.home;

import androidx.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.UseCaseHandler;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.ChatRepository;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.EventAcks;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.local.ChatLocalDataSource;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.remote.ChatRemoteDataSource;
import sa.briletor.fadfedapp.home.domain.usecase.CheckPremiumPurchase;
import sa.briletor.fadfedapp.home.domain.usecase.GetChatHealth;
import sa.briletor.fadfedapp.splash.domain.usecase.CompileBadWord;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.NTPServerClient;

public class HomePresenter implements HomeContract.Presenter {

    /**
     * Counts logo taps toward opening the help dialog; it is reset only when that dialog is shown.
     */
    int HELP_CLICKER = 0;
    private final UseCaseHandler mUseCaseHandler;
    private final HomeContract.View mHomeView;
    private String TAG = HomePresenter.class.getSimpleName();
    private final DatabaseRepository databaseRepository = DatabaseRepository.getInstance();
    private GetChatHealth mStartChat;
    private CheckPremiumPurchase mCheckPremiumPurchase;
    private CompileBadWord compileBadWord;

    public HomePresenter(@NonNull HomeContract.View chatHomeView) {
        mStartChat = new GetChatHealth(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
        compileBadWord = new CompileBadWord();
        // Throws a NullPointerException with this message if the view is null, so no presenter is
        // registered with a missing view.
        mHomeView = Preconditions.checkNotNull(chatHomeView, "homeView cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckPremiumPurchase = new CheckPremiumPurchase(ChatRepository.getInstance(ChatRemoteDataSource.getInstance(), ChatLocalDataSource.getInstance()));
        // Comes last, so the view receives a presenter whose fields are all assigned.
        mHomeView.setPresenter(this);
    }

    @Override
    public void start() {
        // Binds the Realm contact collection directly to the view; the view is not given a copy of
        // it.
        mHomeView.setUpContactListView(databaseRepository.getContactList());
    }

    @Override
    public void startChat() {

        // An existing anonymous chat takes precedence, so no new match request is sent while one
        // is stored.
        ContactData anonymousUserChatData= databaseRepository.getAnonymousChat();

        if(anonymousUserChatData !=null)
        {
            Log.e(TAG,"anonymous user is already present, lets start that chat");
            mHomeView.openContactChatActivity(anonymousUserChatData.getUdid());
        }else {
            GetChatHealth.RequestValues requestValues = new GetChatHealth.RequestValues();
            // The match request goes out as an event, and the sender string records where the
            // request came from.
            EventBus.getDefault().post(new SocketOutgoingMessageEvents.FindNewMatch.Builder().findRequestSender("HomePresenter startChat()").build());
            // Only the loading screen is shown here; the match result has to arrive by some other
            // path.
            mHomeView.showLoadingScreen();
        }
    }

    @Override
    public void handleClickOnLogo() {
        HELP_CLICKER++;
        // For example, taps 1 to 3 only increment the counter, and tap 4 makes it 4 > 3, so the
        // dialog opens and the counter restarts; every fourth tap opens help.
        if (HELP_CLICKER > 3) {
            HELP_CLICKER = 0;
            mHomeView.showHelpDialog();
        }
    }

    @Override
    public void checkPremiumPurchase(String productID, String purchaseToken, String orderID) {
        CheckPremiumPurchase.RequestValues checkPremiumPurchase = new CheckPremiumPurchase.RequestValues(productID, purchaseToken, orderID);
        // On success the view gets the response's purchase callback; on failure it gets the error
        // message string.
        mUseCaseHandler.execute(mCheckPremiumPurchase, checkPremiumPurchase, new UseCase.UseCaseCallback<CheckPremiumPurchase.ResponseValue>() {
            @Override
            public void onSuccess(CheckPremiumPurchase.ResponseValue response) {
                mHomeView.userIsPremium(response.getPurchaseCallback());
            }

            @Override
            public void onError(String message) {
                mHomeView.errorOnPremiumCheck(message);
            }
        });
    }

    @Override
    public void openContactChat(ContactData data) {
        // The data argument must be non-null, since its udid is read without a check.
        mHomeView.openContactChatActivity(data.getUdid());

    }

    @Override
    public void updateContactList(List<SocketMessageIncoming.SyncData.Contact> dataList) {
        // A null list is ignored, and an empty list simply makes no database calls.
        if(dataList == null)
            return;
        for (SocketMessageIncoming.SyncData.Contact data:dataList
             ) {
            // Entries flagged removed are marked deleted by udid; all others are upserted as
            // contacts.
            if(data.removed){
                databaseRepository.setContactDeleted(data.udid);
            }

            else {
                // The added timestamp is the NTP client's current time turned into a string by
                // concatenation with "".
                ContactData contactData = new ContactData.Builder()
                        .contactType(ContactData.TYPE_CONTACT)
                        .udid(data.udid)
                        .addedDateTimestamp(""+NTPServerClient.get().getCurrentTime())
                        .userImageLink(data.image)
                        .userName(data.name)
                        .build();
                databaseRepository.updateUserProfile(contactData);
            }
        }
    }

    @Override
    public void saveAcks(SocketMessageIncoming.AcknowledgeData data) {
        // The ack event is posted for every acknowledgement, before the status is inspected.
        EventBus.getDefault().post(new EventAcks.AcknowledgeAck.Builder().ackid(data.id).ref(data.ref).ts(data.ts).build());

        // The match is a substring test, so any status containing "accept" or "deny" takes this
        // branch, and a null status falls to the else branch.
        if(data.status!=null && (data.status.contains("accept") || data.status.contains("deny"))) {

            // The by field names the responding user; without a stored record for that udid,
            // nothing more is written.
            ContactData user=databaseRepository.getUserDataByUdid(data.by);
            if(user==null){
                Log.e(TAG,"saveAcks: Could not find the contact user data");
                return;
            }
            // The stored record's chat id is reused for the contact written by addNewContact.
            ContactData contactData = new ContactData.Builder()
                    .udid(data.by)
                    .chatId(user.getChatId())
                    .addedDateTimestamp(""+NTPServerClient.get().getCurrentTime())
                    .build();
            databaseRepository.addNewContact(contactData);
            // The message key joins sender and reference with a colon; for example, by "u1" and
            // ref "42" give "u1:42", and that message's type is set to 9.
            databaseRepository.changeMessageType(data.by+":"+data.ref, 9);


        }else {
            // All other acks mark the message with this reference id with status 5.
            databaseRepository.setMessageAcknowledgement(new ChatMessage.Builder().status(5).refId(data.ref).build());
        }
    }

    @Override
    public void recompileBadword(boolean isiabUpdate) {
        // Reads the bad-words file from the repository and passes the flag through unchanged to
        // the use case.
        CompileBadWord.RequestValues mRequestValues = new CompileBadWord.RequestValues(DatabaseRepository.getInstance().getBadWordsFile(), isiabUpdate);
        // Both outcomes are only logged, and the view is never notified.
        mUseCaseHandler.execute(compileBadWord, mRequestValues, new UseCase.UseCaseCallback<CompileBadWord.ResponseValue>() {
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
    public void saveMessage(SocketMessageIncoming.MessageData messageData) {

    }
}
