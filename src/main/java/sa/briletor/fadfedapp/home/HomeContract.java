/*
 * Declares the two halves of the home screen's view-presenter pair. The presenter starts matches,
 * opens chats, checks premium purchases, applies contact sync and acknowledgement data, and
 * recompiles the bad-word patterns. The view answers with loading screens, dialogs, chat
 * navigation and the contact list.
 */
package sa.briletor.fadfedapp.home;

import com.elvavan.callback.PremiumPurchaseCallback;

import io.realm.OrderedRealmCollection;

import java.util.List;

import sa.briletor.fadfedapp.BasePresenter;
import sa.briletor.fadfedapp.BaseView;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;

public interface HomeContract {

    interface View extends BaseView<Presenter> {

        void showLoadingScreen();

        void setLoadingIndicator(boolean active);

        void openChatActivity(String chatId);

        void showConnectionError(int resId);

        void showHelpDialog();

        /**
         * Receives the purchase callback taken from a successful premium check.
         */
        void userIsPremium(PremiumPurchaseCallback callback);

        void errorOnPremiumCheck(String errorMessage);

        void openContactChatActivity(String otherUserUdid);

        long getLastSyncVersionNumber();

        /**
         * Receives the live Realm collection, which the presenter hands over from start().
         */
        void setUpContactListView(OrderedRealmCollection<ContactData> data);

        void checkPremiumUI();
    }

    interface Presenter extends BasePresenter {

        void startChat();

        void handleClickOnLogo();

        void checkPremiumPurchase(String productID, String purchaseToken, String orderID);

        void openContactChat(ContactData data);

        void updateContactList(List<SocketMessageIncoming.SyncData.Contact> dataList);

        void saveAcks(SocketMessageIncoming.AcknowledgeData data);

        void recompileBadword(boolean isiabUpdate);

        void saveMessage(SocketMessageIncoming.MessageData messageData);
    }

}
