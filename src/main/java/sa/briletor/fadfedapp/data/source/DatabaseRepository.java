/*
 * Stores and updates chat messages (ChatMessage) and contacts (ContactData) in Realm, along with
 * report labels and a bad-words JSON row, and tells other parts of the app about changes through
 * EventBus events and listener callbacks. Messages belong to a contact through that contact's
 * chatMessages list. Adding a message writes the message row, appends it to the list and sets the
 * contact's updatedAt to NTP time, so the updatedAt-sorted contact queries list that chat first.
 * Message status and type are plain integer codes that the methods share, such as 3 pending, 6
 * error, 2 user-left, 8/7 add request and 16/15 call. Every method goes through one Realm opened
 * when the singleton is first created, and Realm instances are tied to their thread, so calls
 * should come from the thread that first called getInstance.
 */
package sa.briletor.fadfedapp.data.source;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.elvavan.tenor.callback.TenorModel;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.BadWordsRealm;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.chat.domain.model.ReportClasses;
import sa.briletor.fadfedapp.data.source.events.DeleteMessageEvent;
import sa.briletor.fadfedapp.data.source.events.EventAcks;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.data.source.model.BadWord;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.service.events.SecretDestroyEvent;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.NTPServerClient;

/**
 * Single access point for the app's local chat storage. Writes run inside
 * realm.executeTransaction, which commits when the block returns and, if the block throws, cancels
 * the write and rethrows to the caller.
 */
@SuppressWarnings("ConstantConditions")
//TODO: USE STRING CONTSTANTS AND EVENT BASED DATABASE UPDATES. integrate with an already created realm class
public class DatabaseRepository {

    /**
     * Created lazily by the first getInstance call and then reused; nothing in this class clears
     * it or closes its Realm.
     */
    static private DatabaseRepository _instance;
    /**
     * The default Realm opened in the constructor. Query results and managed objects returned by
     * this class are bound to it and stay live, so they reflect later transactions.
     */
    Realm realm = null;
    private String TAG = DatabaseRepository.class.getSimpleName();

    private DatabaseRepository() {

        // getDefaultInstance needs Realm to have been initialized with a default configuration
        // before the first getInstance call.
        realm = Realm.getDefaultInstance();

    }

    /**
     * Returns the shared repository, creating it and opening its Realm on the first call.
     */
    static public DatabaseRepository getInstance() {

        if (_instance == null) {

            _instance = new DatabaseRepository();

        }

        return _instance;

    }

    //method for setting all pending non-video messages to send notification error
    public void setMessageSendingTimeoutError() {

        try {
            // Status 3 is the pending code that getPendingMessageList also collects. Videos are
            // excluded, so a pending video keeps status 3 after this sweep.
            RealmResults<ChatMessage> messages = realm.where(ChatMessage.class).equalTo("status", 3).and().notEqualTo("isVideo",true).findAll();

            // No transaction is opened when nothing matches.
            if (messages.size() > 0) {

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        for (ChatMessage m : messages) {

                            // Status 6 is the send-error code, the same one
                            // setMessageMediaUploadError sets.
                            m.setStatus(6);
                            // m is already managed, so setStatus inside the transaction persists
                            // the change; the copy call writes the same primary-key row.
                            realm.copyToRealmOrUpdate(m);
                        }

                    }
                });

            }

        } finally {
        }

    }

    /**
     * Turns an incoming socket message into a ChatMessage and stores it under the sender's
     * contact, creating the contact when no row has the sender's udid. listener must not be null,
     * and it is called inside the transaction, before the commit.
     */
    public void addMessage(final SocketMessageIncoming.MessageData messageData, DatabaseDataSource.DataBaseActionListner listener) {

        //todo create a base model for chat message as chatmessage use anonymous using socketmessage incoming uses actual
        Log.e(TAG, "addMessage MessageData: chatId : " + messageData.chatId + " ,messageudid : " + messageData.by);

        try {
            realm.executeTransaction(realm -> {

                // messageData.by serves both as the message sender and as the udid key of the
                // contact.
                ContactData user = realm.where(ContactData.class).equalTo("udid", messageData.by).findFirst();

                // The plain message text is the default stored text; the branches below replace it
                // for media, gifs and add requests.
                String emoji = messageData.getMessage();

                // Both flags use substring checks on the content type, not equality.
                boolean isGIf = (messageData.getContentObject() != null && messageData.getContentObject().type.contains("gif"));

                boolean isAddContact = (messageData.getContentObject() != null && messageData.getContentObject().type.contains("addreq"));


                // Media with no text and no gif or add-request flag stores the first content
                // entry's substitute text. An empty content list makes get(0) throw, which rolls
                // back the whole transaction.
                if (emoji == null && !isGIf && messageData.getContentValue() != null && !isAddContact) {

                    SocketMessageIncoming.Content media = messageData.getContentValue().get(0);
                    emoji = media.substitute;

                } else if (isGIf) {

                    // For gifs the message field holds Tinygif JSON built from the content
                    // object's dims and src, not readable text; isGif marks such rows.
                    TenorModel.Tinygif tinygif = new TenorModel.Tinygif();
                    tinygif.dims = messageData.getContentObject().dims;
                    tinygif.url = messageData.getContentObject().src;

                    String tinyGifJsonMeta = new Gson().toJson(tinygif, TenorModel.Tinygif.class);
                    emoji = tinyGifJsonMeta;

                } else if (isAddContact) {

                    // Add requests store the content object's content text as the message.
                    emoji = messageData.getContentObject().content;

                }

                // Incoming rows start with status 5 and type 1. refId takes the socket message id,
                // which is the key the refId lookups elsewhere in this class use.
                ChatMessage chatMessage = new ChatMessage.Builder()
                        .message(emoji)
                        .isGif(isGIf)
                        .chatId(messageData.chatId)
                        .refId(messageData.id)
                        .by(messageData.by)
                        .timestamp(messageData.getTs())
                        .status(5)
                        .type(1).build();

                // Type 8 marks a received add request; changeMessageType and hideOldAddRequest
                // later search for types 8 and 7.
                if (isAddContact) {

                    // received add request
                    chatMessage.setType(8);

                    if (user != null) {
                        // updating name if already exist but no contact
                        user.setUserName(messageData.getContentObject().name);
                        user.setUserImageLink(messageData.getContentObject().image);

                    }

                }

                // A new contact gets an empty list, so the add below never meets null. Its chat id
                // falls back to the connection state's current chat id when the message carries
                // none.
                if (user == null) {

                    user = new ContactData.Builder().chatMessages(new RealmList<>()).build();
                    //todo set type

                    user.setUdid(messageData.by);
                    user.setChatId((messageData.chatId == null) ? ConnectionStateManager.getInstance().getFadFedState().getChatId() : messageData.chatId);

                    if (isAddContact) {

                        // inserting name if new user and add request
                        user.setUserName(messageData.getContentObject().name);
                        user.setUserImageLink(messageData.getContentObject().image);

                    }

                }

                // The message row is written first and then linked from the contact. Copying the
                // contact inserts it when it was just built, or updates it when found.
                realm.copyToRealmOrUpdate(chatMessage);
                user.setUpdatedAt(NTPServerClient.get().getCurrentTime());
                user.getChatMessages().add(chatMessage);
                realm.copyToRealmOrUpdate(user);
                // Because this runs before the commit, an exception thrown by the listener rolls
                // back the stored message and the contact change.
                listener.onDbSuccess();

            });
        } finally {
        }

    }

    /**
     * Stores an already built ChatMessage under the contact whose udid is the message's by,
     * creating that contact when missing. A message whose refId is already stored is ignored and
     * the listener is not called. listener may be null.
     */
    public void addMessage(final ChatMessage message, DatabaseDataSource.DataBaseActionListner listener) {

        Log.e(TAG, "addMessage ChatMessage: chatId : " + message.getChatId() + " ,messageudid : " + message.getBy());

        try {
            realm.executeTransaction(realm -> {
                ContactData user = realm.where(ContactData.class).equalTo("udid", message.getBy()).findFirst();

                if (user == null) {

                    user = new ContactData.Builder().chatMessages(new RealmList<>()).build();
                    //todo set type

                    user.setUdid(message.getBy());
                    user.setChatId((message.getChatId() == null) ? ConnectionStateManager.getInstance().getFadFedState().getChatId() : message.getChatId());

                }

                // Returning here ends the transaction with nothing written. A contact built just
                // above is still an unmanaged object, so it is dropped as well.
                ChatMessage chatMessage1 = realm.where(ChatMessage.class).equalTo("refId", message.getRefId()).findFirst();

                if (chatMessage1 != null) {
                    //TODO decide action to be taken when double entry happens
                    return;
                }

                // The message is stored before it is added to the contact's list, and updatedAt
                // moves to NTP time so the contact sorts first.
                realm.copyToRealmOrUpdate(message);
                user.setUpdatedAt(NTPServerClient.get().getCurrentTime());

                user.getChatMessages().add(message);
                realm.copyToRealmOrUpdate(user);

                if (listener != null)
                    listener.onDbSuccess();
            });
        } finally {
        }
    }

    /**
     * Saves an outgoing message under the contact found by chat id, not by udid. When no contact
     * has that chat id, a new one is keyed by the sender's udid. A message with an unknown refId
     * is linked to the contact; a known one is only updated.
     */
    public void saveSentMessage(ChatMessage chatMessageOutgoing, DatabaseDataSource.DataBaseActionListner listener) {

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    ContactData user = realm.where(ContactData.class).equalTo("chatId", chatMessageOutgoing.getChatId()).findFirst();

                    if (user == null) {
                        user = new ContactData.Builder().chatMessages(new RealmList<>()).build();
                        user.setUdid(chatMessageOutgoing.getBy());
                        user.setChatId(chatMessageOutgoing.getChatId());
                    }

                    // Any timestamp from the caller is replaced with current NTP time, including
                    // when a stored message is saved again, which moves its time forward.
                    chatMessageOutgoing.setTimestamp(NTPServerClient.get().getCurrentTime());
                    ChatMessage chatMessageIf = realm.where(ChatMessage.class).equalTo("refId", chatMessageOutgoing.getRefId()).findFirst();

                    if (chatMessageIf != null) {
                        // already stored: only update it, don't add it to the contact again
                        realm.copyToRealmOrUpdate(chatMessageOutgoing);

                    } else {

                        // Only a first-time save appends the message and bumps updatedAt, so
                        // repeated saves don't link it to the contact twice.
                        realm.copyToRealmOrUpdate(chatMessageOutgoing);
                        user.setUpdatedAt(NTPServerClient.get().getCurrentTime());
                        user.getChatMessages().add(chatMessageOutgoing);

                    }

                    // Runs on both branches, so a contact built above is inserted even when the
                    // message already existed.
                    realm.copyToRealmOrUpdate(user);
                    if (listener != null)
                        listener.onDbSuccess();
                }
            });
        } finally {
        }
    }

    /**
     * Copies the acknowledged status from chatMessage onto the stored message with a matching
     * refId; unknown refIds are ignored. The lookup uses contains, so a stored refId that merely
     * includes the given one also matches, and only the first match is updated.
     */
    public void setMessageAcknowledgement(ChatMessage chatMessage) {

        try {
            // The query runs before the transaction; it returns a managed object, which can then
            // be changed inside the transaction below.
            final ChatMessage chatMessage1 = realm.where(ChatMessage.class).contains("refId", chatMessage.getRefId()).findFirst();

            if (chatMessage1 == null) {
                return;
            }


            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {


                    // When secret media (see isSecretImage) reaches status 5, a SecretDestroyEvent
                    // carrying its local path is posted. The status is copied in every case.
                    if (isSecretImage(chatMessage1) && chatMessage.getStatus() == 5) {
                        EventBus.getDefault().post(new SecretDestroyEvent(chatMessage1.getLocalUrl())
                        );
                    }

                    chatMessage1.setStatus(chatMessage.getStatus());
                    realm.copyToRealmOrUpdate(chatMessage1);

                }
            });
        } finally {
        }
    }

    /**
     * Removes the first anonymous contact and every message in its list. Realm does not cascade
     * deletes, so the messages are deleted explicitly before the contact row.
     */
    public void deleteOldChat() {

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    ContactData user = realm.where(ContactData.class).equalTo("contactType", ContactData.TYPE_ANONYMOUS).findFirst();

                    if (user != null) {

                        user.getChatMessages().deleteAllFromRealm();
                        user.deleteFromRealm();

                    } else {
                        Log.e("Database >", "user is null");
                    }

                }
            });
        } finally {
        }
    }

    /**
     * Appends a single type 2 (user-left) marker to the contact with this udid. Unknown udids and
     * contacts that already hold a type 2 message are left unchanged.
     */
    public void setUserLeftMessage(String udid, String leaveMessage) {

        Log.d(TAG, "setUserLeftMessage() called with: udid = [" + udid + "], leaveMessage = [" + leaveMessage + "]");
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    ContactData user = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

                    if (user == null) {
                        return;
                    }

                    // Makes sure the loop and the add below have a list to work on.
                    if (user.getChatMessages() == null) {
                        user.setChatMessages(new RealmList<ChatMessage>());
                    }

                    for (ChatMessage m : user.getChatMessages()) {
                        //make sure user left message does not get inserted twice
                        if (m.getType() == 2) {
                            return;
                        }
                    }


                    // NTP time is used as the marker's timestamp when no other messages exist.
                    long timestamp = NTPServerClient.get().getCurrentTime();

                    //to add new user left message at the end of chat as if user had left when new messages were received

                    RealmResults<ChatMessage> all = realm.where(ChatMessage.class).notEqualTo("type", 2).and().findAll();

                    // all spans every contact's non-type-2 messages in the query's default order,
                    // which is not sorted by timestamp. The last one's timestamp plus 1000 ms
                    // becomes the marker's time; for example, 50000 gives 51000.
                    if (all.size() > 0) {

                        timestamp = all.get(all.size() - 1).getTimestamp() + 1000;

                    }

                    // The marker's refId is the current NTP time in milliseconds as a string, so
                    // it does not collide with socket message ids of another form.
                    ChatMessage userLeftMessage = new ChatMessage.Builder()
                            .refId(NTPServerClient.get().getCurrentTime() + "")
                            .timestamp(timestamp)
                            .message(leaveMessage)
                            .type(2)
                            .build();

                    // Bumping updatedAt moves this contact to the top of the updatedAt-sorted
                    // contact queries.
                    user.setUpdatedAt(NTPServerClient.get().getCurrentTime());
                    user.getChatMessages().add(userLeftMessage);
                    realm.copyToRealmOrUpdate(user);

                }
            });
        } finally {
        }
    }

    /**
     * Soft delete: the row stays, flagged as deleted, and loses both media paths. chatMessage must
     * be managed by this Realm for the changes to persist, because only its setters run here.
     * listener must not be null, and it is called before the commit.
     */
    public void deleteChatMessage(ChatMessage chatMessage, DatabaseDataSource.DataBaseActionListner listener) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    chatMessage.setDeleted(true);
                    chatMessage.setLocalUrl(null);
                    chatMessage.setRemoteUrl(null);

                    listener.onDbSuccess();


                }
            });
        } finally {
        }
    }

    /**
     * Gathers every status 3 message into PendingMessage objects and passes them to the listener,
     * or calls noPendingMessage when there are none. Each message's udid comes from the contact
     * whose list holds a message with the same refId.
     */
    public void getPendingMessageList(DatabaseDataSource.MessageListListner listner) {

        try {
            RealmResults<ChatMessage> messages = realm.where(ChatMessage.class).equalTo("status", 3).findAll();

            if (messages != null && messages.size() > 0) {

                ArrayList<PendingMessage> pendingMessageArrayList = new ArrayList<>();

                for (ChatMessage m : messages) {

                    // The code expects every status 3 message to be linked from some contact, and
                    // uses the first one found.
                    ContactData contactData = realm.where(ContactData.class).equalTo("chatMessages.refId", m.getRefId()).findFirst();

                    String udid = contactData.getUdid();

                    // Messages that are neither image nor audio, including text, gifs and videos,
                    // take the short form. Images and audio also carry their flags, paths and
                    // duration.
                    if (!m.isImage() && !m.isAudio()) {

                        pendingMessageArrayList.add(new PendingMessage(m.getMessage(), m.getRefId(), m.isGif(), udid));

                    } else {

                        pendingMessageArrayList.add(
                                new PendingMessage(m.getMessage(), m.getRefId(), m.isGif(), m.isAudio(), m.isImage(), m.isVideo(), m.getLocalUrl(), m.getRemoteUrl(), udid, m.getDuration())
                        );

                    }

                }

                listner.onPendingMessages(pendingMessageArrayList);

            } else {
                listner.noPendingMessage();
            }

        } finally {
        }

    }

    /**
     * True when the contact with this udid has at least one type 2 message in its list. The link
     * query on chatMessages.type matches a contact if any of its linked messages has that type.
     */
    public boolean userLeftStatus(String udid) {

        try {
            RealmResults<ContactData> results = realm.where(ContactData.class).equalTo("udid", udid).equalTo("chatMessages.type", 2).findAll();

            if (results.size() > 0) {
                return true;
            }

            return false;

        } finally {
        }
    }

    /**
     * Flips the copied flag that clearCopiedMessages, getCopiedMessages and deleteCopiedMessages
     * read. chatMessage must be managed for the change to persist. listener must not be null.
     */
    public void setMessageCopied(ChatMessage chatMessage, DatabaseDataSource.DataBaseActionListner listener) {

        try {
            realm.executeTransaction(realm1 -> {


                if (chatMessage.isCopied()) {
                    chatMessage.setCopied(false);
                } else {
                    chatMessage.setCopied(true);
                }

                listener.onDbSuccess();

            });
        } finally {
        }


    }

    /**
     * Clears the copied flag on every marked message and then calls the listener inside the
     * transaction.
     */
    public void clearCopiedMessages(DatabaseDataSource.DataBaseActionListner listener) {

        try {
            RealmResults<ChatMessage> copiedList = realm.where(ChatMessage.class).equalTo("isCopied", true).findAll();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    for (ChatMessage m : copiedList) {
                        m.setCopied(false);
                    }

                    listener.onDbSuccess();

                }
            });
        } finally {
        }
    }

    /**
     * Replaces the stored report classes with the given list and returns what is stored
     * afterwards. A null or empty list leaves the table as it is and just returns the current
     * labels. The clear and each insert run as separate transactions, so a failure partway leaves
     * the table cleared or partly filled.
     */
    public ArrayList<ReportClasses> saveReportsLabel(List<SocketMessageIncoming.SyncData.Classes> reportsLabel) {

        try {

            if (reportsLabel != null && reportsLabel.size() > 0) {

                realm.executeTransaction(transactionRealm -> transactionRealm.delete(ReportClasses.class));

                for (SocketMessageIncoming.SyncData.Classes c : reportsLabel) {

                    ReportClasses reportClasses = new ReportClasses();
                    reportClasses.label = c.label;

                    reportClasses.name = c.name;

                    realm.executeTransaction(transactionRealm -> {
                        transactionRealm.copyToRealmOrUpdate(reportClasses);
                    });
                }
            }

            return getReportLabels();
        } finally {
        }
    }

    /**
     * Copies the results into an ArrayList whose elements are still managed objects bound to this
     * Realm's thread. An empty table gives an empty list, never null.
     */
    public ArrayList<ReportClasses> getReportLabels() {
        try {
            ArrayList<ReportClasses> reportClassesList = new ArrayList<>(realm.where(ReportClasses.class).findAll());

            if (reportClassesList.size() > 0) {
                return reportClassesList;
            } else
                return reportClassesList;
        } finally {
        }
    }

    /**
     * Replaces the single stored bad-words JSON string. The old rows are deleted in one
     * transaction and the new row is written in a second one. If either step throws, including the
     * success callback, onDbError is called, and a failure in the second step leaves the table
     * empty.
     */
    public void updateBadWordFileInDabatase(String s, DatabaseDataSource.DataBaseActionListner listener) {

        try {
            realm.executeTransaction(realm1 -> realm1.delete(BadWordsRealm.class));

            BadWordsRealm badWordsRealm = new BadWordsRealm();
            badWordsRealm.realmSet$badWordJson(s);

            realm.executeTransaction(realm1 -> {
                realm1.copyToRealmOrUpdate(badWordsRealm);
                FadFedLog.e("Database", "Bad words File updated !!!");
                listener.onDbSuccess();
            });
        } catch (Exception e) {
            listener.onDbError();
        } finally {
        }
    }

    /**
     * Parses the first stored bad-words JSON into a BadWord with Gson. Returns null when nothing
     * is stored or when reading or parsing throws; the exception message is logged.
     */
    public BadWord getBadWordsFile() {

        FadFedLog.i("Database", "getBadWordsFile()");

        try {
            BadWordsRealm badWordsRealm = realm.where(BadWordsRealm.class).findFirst();

            if (badWordsRealm != null) {
                Log.i(TAG, "getBadWordsFile: " + badWordsRealm.realmGet$badWordJson());
                BadWord badWord = new Gson().fromJson(badWordsRealm.realmGet$badWordJson(), BadWord.class);
                return badWord;
            } else {
                return null;
            }

        } catch (Exception e) {
            FadFedLog.wtf("Database", e.getMessage());
            return null;
        } finally {
        }
    }

    /**
     * Sets a new integer status on cm. A managed cm is changed in place. An unmanaged cm is
     * written by primary key through copyToRealmOrUpdate.
     */
    public void changeMessageStatus(ChatMessage cm, int newStatus) {
        try {

            realm.executeTransaction(realm1 -> {

                cm.setStatus(newStatus);
                realm1.copyToRealmOrUpdate(cm);

            });
        } finally {
        }
    }

    /**
     * Returns a live result that changes as messages are marked or cleared; use it on this Realm's
     * thread.
     */
    public RealmResults<ChatMessage> getCopiedMessages() {
        try {
            return realm.where(ChatMessage.class).equalTo("isCopied", true).findAll();
        } finally {
        }
    }

    /**
     * Returns the contact's own live message list, or, for a null udid, the first anonymous
     * contact's list. When no contact matches, a live query for messages whose by is "noone" is
     * returned, so callers never get null.
     */
    public OrderedRealmCollection<ChatMessage> getChatMessages(String udid) {
        try {
            ContactData user = null;

            if (udid != null) {
                user = realm.where(ContactData.class).equalTo("udid", udid).findFirst();
            } else {
                //to get anonymous notification only
                user = realm.where(ContactData.class).equalTo("contactType", ContactData.TYPE_ANONYMOUS).findFirst();
            }

            if (user == null) {
                return realm.where(ChatMessage.class).equalTo("by", "noone").findAll();
            } else {
                return user.getChatMessages();
            }
        } finally {
        }
    }

    /**
     * Returns the managed contact with this udid, or null.
     */
    public ContactData getUserDataByUdid(String udid) {
        try {
            return realm.where(ContactData.class).equalTo("udid", udid).findFirst();
        } finally {
        }
    }

    /**
     * Upserts a contact. When a contact with the same udid exists, only name, image link, added
     * date and contact type are copied onto it, so its messages and other fields are kept.
     * Otherwise the given object is inserted as it is.
     */
    public void updateUserProfile(ContactData userProfile) {
        try {
            realm.executeTransaction(realm1 -> {

                ContactData profile = userProfile;
                ContactData contactData = realm1.where(ContactData.class).equalTo("udid", profile.getUdid()).findFirst();

                if (contactData != null) {
                    contactData.setUserName(profile.getUserName());
                    contactData.setUserImageLink(profile.getUserImageLink());
                    contactData.setAddedDateTimestamp(profile.getAddedDateTimestamp());
                    contactData.setContactType(profile.getContactType());
                    profile = contactData;
                }

                realm1.copyToRealmOrUpdate(profile);

            });
        } finally {
        }
    }

    /**
     * Changes the contact's add-request messages (types 8 and 7) to the given type with the
     * localized added text, and soft-deletes its first type 2 marker. split(":")[0] of a value
     * with no colon is the whole string, so a bare udid works too; for example, "abc:123" and
     * "abc" both look up abc.
     */
    public void changeMessageType(String udid, int type) {

        try {
            realm.executeTransaction((realm1 -> {

                //todo number of this messages will tell they accepted request or send

                // The key is "<udid>:<refId>"; its udid part names the contact.
                ContactData contactData = realm1.where(ContactData.class).equalTo("udid", udid.split(":")[0]).findFirst();

                if (contactData == null || contactData.getChatMessages() == null)
                    return;

                // add request messages (types 8 and 7)
                RealmResults<ChatMessage> addRequestList = contactData.getChatMessages().where().equalTo("type", 8).or().equalTo("type", 7).findAll();

                // These queries are limited to this contact's messages. Every type 8 or 7 message
                // is retyped with the added text, and the first type 2 message found is soft-deleted.
                ChatMessage userLeftMessage = contactData.getChatMessages().where().equalTo("type", 2).findFirst();

                if (userLeftMessage != null) {
                    userLeftMessage.setDeleted(true);
                    realm1.copyToRealmOrUpdate(userLeftMessage);
                }

                // addRequestList was fetched before the loop, and iterating RealmResults walks a
                // snapshot, so every original match is visited even though its type changes away
                // from 8 or 7.
                for (ChatMessage chatMessage : addRequestList) {

                    chatMessage.setType(type);
                    // The text comes from the app's string resources, so it follows the device
                    // language.
                    chatMessage.setMessage(FadFedApplication.get().getString(R.string.added_text));
                    realm1.copyToRealmOrUpdate(chatMessage);

                }

            }));
        } finally {
        }


    }

    /**
     * Inserts the contact only when no contact has its udid. Unlike updateUserProfile, an existing
     * row is left completely unchanged.
     */
    public void addNewContact(ContactData user) {

        try {
            realm.executeTransaction(realm1 -> {

                ContactData contactData = realm1.where(ContactData.class).equalTo("udid", user.getUdid()).findFirst();

                if (contactData != null) {

                    //to make sure db does not get inserted with false positives
                    return;
                }

                realm1.copyToRealmOrUpdate(user);

            });
        } finally {
        }
    }

    //todo check the unseen status
    public void setAllMessageSeen(String chatId) {
        // Marks every unseen message of the contact with this chat id as seen, and posts one READ
        // acknowledgement event per message. Secret media (isSecretImage) is skipped, so it stays
        // unseen and gets no READ ack here. An unknown chat id only logs.
        Log.d(TAG, "setAllMessageSeen()");
        try {
            realm.executeTransaction(realm1 -> {
                ContactData contactData = realm1.where(ContactData.class).equalTo("chatId", chatId).findFirst();

                if (contactData == null) {
                    Log.e(TAG, "execute: ContactData was null returning from setAllMessageSeen()");
                    return;
                }

                Log.i(TAG, "contactdata is not null" + contactData.getUdid());


                for (ChatMessage chatMessage : contactData.getChatMessages()) {

                    if (!chatMessage.isSeen() && !isSecretImage(chatMessage)) {

                        Log.i(TAG, "this messsage is not seen yet : " + chatMessage.getMessage());

                        // A new random UUID gives each acknowledgement its own ack id, while
                        // messageId carries the message's refId.
                        String ackId = UUID.randomUUID() + "";
                        EventBus.getDefault().post(
                                new EventAcks.AcknowledgeMessage.Builder()
                                        .messageId(chatMessage.getRefId())
                                        .ackId(ackId)
                                        .status(SocketMessageOutgoing.AckStatus.READ)
                                        .build());

                        chatMessage.setSeen(true);

                    }

                }


            });
        } finally {
        }
    }

    /**
     * Media counts as secret when its duration is positive and it is either an image or a video
     * whose destruct counter is above zero. Example: an image with duration 10 is secret; a video
     * with duration 10 and counter 0 is not; any item with duration 0 is not.
     */
    public boolean isSecretImage(ChatMessage message) {

        Log.e(TAG, "isSecretImage: " + (message.isImage() && message.getDuration() > 0));

        return (message.isImage() || (message.isVideo() && message.getDestructVideoCounter() > 0)) && message.getDuration() > 0;
    }

    /**
     * True only for a TYPE_CONTACT row with this udid; pending or anonymous rows with the same
     * udid give false.
     */
    public boolean isSavedContact(String userId) {
        try {
            return realm.where(ContactData.class).
                    equalTo("contactType", ContactData.TYPE_CONTACT)
                    .and()
                    .equalTo("udid", userId)
                    .findFirst() != null;
        } finally {
        }
    }

    /**
     * True when a TYPE_PENDING contact has this udid.
     */
    public boolean isAddRequestSent(String userId) {

        try {
            ContactData user = realm.where(ContactData.class)
                    .equalTo("contactType", ContactData.TYPE_PENDING)
                    .and().equalTo("udid", userId).findFirst();

            return (user != null);
        } finally {
        }
    }

    // method to get all contact list ordered descending by updatedat field i.e latest first | will return profile type contact as well
    public OrderedRealmCollection<ContactData> getContactList() {
        try {
            // The group keeps every non-profile contact, plus the profile row only while its
            // blockTime, set by setupBlockTime, is positive.
            return realm.where(ContactData.class)
                    .beginGroup()
                    .notEqualTo("contactType", ContactData.TYPE_PROFILE)
                    .or()
                    .greaterThan("blockTime", 0)
                    .endGroup()
                    .sort("updatedAt", Sort.DESCENDING)
                    .findAll();
        } finally {
        }
    }

    // method to get permanent contacts list size i.e contact type contact , return 0 if null
    public int getPermanentContactListSize() {
        try {
            OrderedRealmCollection<ContactData> contactList = realm.where(ContactData.class)
                    .equalTo("contactType", ContactData.TYPE_CONTACT)
                    .sort("updatedAt", Sort.DESCENDING)
                    .findAll();
            if (contactList == null) return 0;
            else return contactList.size();
        } finally {
        }
    }

    // method to get all contacts including anonymous and pending ordered descending by updatedat field i.e latest first
    public OrderedRealmCollection<ContactData> getAllContacts() {
        try {
            return realm.where(ContactData.class)
                    .sort("updatedAt", Sort.DESCENDING)
                    .findAll();
        } finally {
        }
    }

    // method to get the anonymous contact if it exists else return null
    public ContactData getAnonymousChat() {
        try {
            return realm.where(ContactData.class)
                    .equalTo("contactType", ContactData.TYPE_ANONYMOUS)
                    .findFirst();
        } finally {
        }
    }

    /**
     * Stores the block end time on the profile-type contact, creating that row when absent, and
     * posts SocketUIEvents.Blocked before the commit. blockUntilTimeMillis is an absolute time
     * that isUserBlocked compares with NTP time, while updatedAt here uses the device clock.
     */
    public void setupBlockTime(long blockUntilTimeMillis) {

        try {
            realm.executeTransaction((realm1 -> {

                ContactData user = realm1.where(ContactData.class).equalTo("contactType", ContactData.TYPE_PROFILE).findFirst();

                if (user == null) {
                    user = new ContactData.Builder().
                            contactType(ContactData.TYPE_PROFILE)
                            .build();
                }

                user.setBlockTime(blockUntilTimeMillis);
                user.setUpdatedAt(System.currentTimeMillis());
                realm1.copyToRealmOrUpdate(user);

                EventBus.getDefault().post(new SocketUIEvents.Blocked());

            }));
        } finally {
        }
    }

    /**
     * A transaction is used only to read the profile row, and the AtomicBoolean carries the result
     * out of the lambda, because lambdas can only capture effectively final locals.
     */
    public boolean isUserBlocked() {

        AtomicBoolean blocked = new AtomicBoolean(false);

        try {
            realm.executeTransaction((realm1 -> {
                //fetch profile data which has blocked time info
                ContactData user = realm1.where(ContactData.class).equalTo("contactType", ContactData.TYPE_PROFILE).findFirst();

                if (user == null) {
                    blocked.set(false);
                    return;
                }

                // Blocked only while blockTime is later than current NTP time. Example: blockTime
                // 1000000 at NTP time 940000 gives 60000, so true; from 1000000 on the result is
                // false.
                long timeDifference = user.getBlockTime() - NTPServerClient.get().getCurrentTime();

                if (timeDifference > 0) {
                    blocked.set(true);
                }

            }));
        } finally {
        }

        return blocked.get();

    }

    // delete contact associated with udid
    public void deleteContactByUdid(String udid) {
        // Uses the same two-step hard delete as deleteOldChat, but targets the contact with this
        // udid; an unknown udid only logs.
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    ContactData user = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

                    if (user != null) {
                        Log.e("Database>", "" + user.getUdid());
                        user.getChatMessages().deleteAllFromRealm();
                        user.deleteFromRealm();

                    } else {
                        Log.e("Database>", "user is null");
                    }

                }
            });
        } finally {
        }
    }

    /**
     * Looks up by udid alone and returns the contact whatever its contactType, or null.
     */
    public ContactData getPendingContactRequest(String sourceId) {

        try {
            return realm.where(ContactData.class)
                    .equalTo("udid", sourceId)
                    .findFirst();
        } finally {
        }
    }

    /**
     * Returns a live query on by equal to "emptyUser", which callers can use in place of a real
     * message list.
     */
    public OrderedRealmCollection<ChatMessage> getEmptyChatMessages() {
        return realm.where(ChatMessage.class).equalTo("by", "emptyUser").findAll();
    }

    /**
     * Deletes only TYPE_CONTACT rows. Anonymous, pending and profile rows stay, and this method
     * does not delete the messages that the removed contacts linked.
     */
    public void clearAllContacts() {
        try {
            realm.executeTransaction(realm1 -> {

                RealmResults<ContactData> contactDataRealmResults = realm1.where(ContactData.class).equalTo("contactType", ContactData.TYPE_CONTACT).findAll();

                for (ContactData contactData : contactDataRealmResults) {
                    contactData.deleteFromRealm();
                }

            });
        } finally {
        }
    }

    /**
     * Adds the user-left marker for an anonymous or pending chat. Returns false when no contact
     * matches or the contact already has a type 9 message, and true once setUserLeftMessage has
     * been called. setUserLeftMessage still skips contacts that already hold a type 2 marker, so
     * true does not mean a new row was added.
     */
    public boolean setAnonymousUserLeft(String chatId, String message) {

        Log.d(TAG, "setAnonymousUserLeft() called");
        try {
            ContactData user = null;

            if (chatId == null) {

                // Without a chat id, the first anonymous or pending contact in query order is
                // used.
                user = realm.where(ContactData.class)
                        .equalTo("contactType", ContactData.TYPE_ANONYMOUS)
                        .or()
                        .equalTo("contactType", ContactData.TYPE_PENDING)
                        .findFirst();
            } else {
                // The group limits the OR to contactType, so the chat id must match as well.
                user = realm.where(ContactData.class)
                        .equalTo("chatId", chatId)
                        .and()
                        .beginGroup()
                        .equalTo("contactType", ContactData.TYPE_ANONYMOUS)
                        .or()
                        .equalTo("contactType", ContactData.TYPE_PENDING)
                        .endGroup()
                        .findFirst();
            }


            if (user != null) {

                //make sure user left message does not  gets inserted twice.
                for (ChatMessage m : user.getChatMessages()) {
                    if (m.getType() == 9) {
                        return false;
                    }
                }

                // setUserLeftMessage opens its own transaction, which is allowed because none is
                // open at this point.
                setUserLeftMessage(user.getUdid(), message);
                return true;
            } else {
                return false;
            }
        } finally {
        }
    }

    /**
     * A null chat id returns null before any query, because equalTo with null would match contacts
     * whose chatId is null.
     */
    public ContactData getUserDataByChatId(String chatId) {

        if (chatId == null)
            return null;

        try {
            ContactData user;
            user = realm.where(ContactData.class).equalTo("chatId", chatId).findFirst();
            return user;
        } finally {
        }

    }

    /**
     * True when any type 2 message exists in the database, for any contact, not only the anonymous
     * one.
     */
    public boolean isAnonymousChatEnded() {
        try {
            return realm.where(ChatMessage.class).equalTo("type", 2).findFirst() != null;
        } finally {
        }
    }

    /**
     * Case-sensitive substring match on either path, so a bare file name finds a message whose
     * local or remote URL contains it; the first match wins.
     */
    public ChatMessage getMediaFileMessageWithName(String mediaName) {

        try {
            return realm.where(ChatMessage.class).contains("localUrl", mediaName, Case.SENSITIVE).or()
                    .contains("remoteUrl", mediaName, Case.SENSITIVE).findFirst();
        } finally {
        }

    }

    /**
     * Clears the loading flag and stores the remote URL once an upload finishes. A null message
     * makes the transaction a no-op.
     */
    public void setMediaMessageUploaded(ChatMessage chatMessage, String remoteUrl) {

        try {
            realm.executeTransaction(transactionRealm -> {
                if (chatMessage != null) {


                    chatMessage.setLoading(false);
                    chatMessage.setRemoteUrl(remoteUrl);
                    transactionRealm.copyToRealmOrUpdate(chatMessage);

                }
            });
        } finally {
        }

    }

    /**
     * Stores the local path of the downloaded media message with this refId; unknown refIds are
     * ignored. For videos it also creates a full-screen thumbnail from the file, compressed as
     * JPEG at quality 60 and kept as a Base64 string without line breaks.
     */
    public void updateDownloadedMessage(String refId, String localPath) {

        try {
            realm.executeTransaction(transactionRealm -> {

                ChatMessage chatMessage = transactionRealm.where(ChatMessage.class).equalTo("refId", refId).findFirst();

                if (chatMessage == null) {
                    return;
                }

                chatMessage.setLocalUrl(localPath);

                if (chatMessage.isVideo()) {

                    // Thumbnail errors are caught and only printed, so the local path is still
                    // saved. One such error comes from createVideoThumbnail, which can return null
                    // for an unreadable file and so makes compress throw.
                    try {

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND).compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                        String encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);

                        chatMessage.setThumbnail(encodedImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                transactionRealm.copyToRealmOrUpdate(chatMessage);

            });
        } finally {
        }
    }

    /**
     * Handles the end of a secret media view for the message whose remote or local URL equals the
     * path. A video with a destruct counter above 1 is rewound to playedTime 0 and its counter
     * drops by one; everything else is soft-deleted. Example: counter 3 becomes 2 and the video
     * stays, while counter 1 or an image is marked deleted.
     */
    public void deleteSecretImage(String localPath) {

        Log.e(TAG, "deleteSecretImage: " + localPath);

        try {
            realm.executeTransaction(transactionRealm -> {

                ChatMessage chatMessage = transactionRealm.where(ChatMessage.class).equalTo("remoteUrl", localPath).or().equalTo("localUrl", localPath).findFirst();

                if (chatMessage == null)
                    return;

                if (chatMessage.isVideo() && chatMessage.getDestructVideoCounter() > 1 && chatMessage.getType() != 0) {

                    chatMessage.setPlayedTime(0);
                    chatMessage.setDestructVideoCounter(chatMessage.getDestructVideoCounter() - 1);

                } else if ((chatMessage.isVideo() && chatMessage.getDestructVideoCounter() > 1 && chatMessage.getType() == 0)) {

                    chatMessage.setPlayedTime(0);
                    chatMessage.setDestructVideoCounter(chatMessage.getDestructVideoCounter() - 1);

                    if (chatMessage.getDestructVideoCounter() == 0) {
                        chatMessage.setDeleted(true);
                    }

                } else {

                    chatMessage.setDeleted(true);

                }

                Log.i(TAG, "execute: > chat message is set to be deleted or video Counter decreased");
                transactionRealm.copyToRealmOrUpdate(chatMessage);


            });
        } finally {
        }

    }

    /**
     * Soft delete by refId; unknown ids are ignored.
     */
    public void deleteMessageById(String refId) {

        try {
            realm.executeTransaction((transactionRealm -> {

                ChatMessage message = transactionRealm.where(ChatMessage.class).equalTo("refId", refId).findFirst();
                if (message != null) {
                    message.setDeleted(true);
                    transactionRealm.copyToRealmOrUpdate(message);
                }

            }));
        } finally {
        }
    }

    public ChatMessage getMessageById(String refId) {

        try {
            return realm.where(ChatMessage.class).equalTo("refId", refId).findFirst();
        } finally {
        }
    }

    /**
     * Soft-deletes every message marked as copied and clears its mark. For types 0 and 10, it also
     * posts a DeleteMessageEvent carrying a new unmanaged ChatMessage that holds only to, chatId,
     * refId and by.
     */
    public void deleteCopiedMessages() {

        try {
            realm.executeTransaction(transactionRealm -> {

                RealmResults<ChatMessage> messageRealmResults = transactionRealm.where(ChatMessage.class).equalTo("isCopied", true).findAll();

                for (ChatMessage m : messageRealmResults) {

                    if (m.getType() == 0 || m.getType() == 10) {

                        EventBus.getDefault().post(new DeleteMessageEvent(new ChatMessage.Builder()
                                .to(m.getTo())
                                .chatId(m.getChatId())
                                .refId(m.getRefId())
                                .by(m.getBy())
                                .build()));

                    }

                    m.setCopied(false);
                    m.setDeleted(true);
                    transactionRealm.copyToRealmOrUpdate(m);

                }

            });
        } finally {
        }
    }

    /**
     * Records the play position of the secret media matching the path on either URL.
     * deleteSecretImage resets it to 0 when the video stays for another view.
     */
    public void updateSecretImagePlayTime(String localpath, long currentTime) {
        try {
            realm.executeTransaction((transactionRealm -> {

                ChatMessage chatMessage = transactionRealm.where(ChatMessage.class).equalTo("remoteUrl", localpath).or().equalTo("localUrl", localpath).findFirst();

                if (chatMessage != null) {
                    chatMessage.setPlayedTime(currentTime);
                    transactionRealm.copyToRealmOrUpdate(chatMessage);
                }

            }));
        } finally {
        }
    }

    /**
     * Exact match on either URL, unlike getMediaFileMessageWithName, which matches substrings.
     */
    public ChatMessage getMessageByLink(String remoteurl) {

        try {
            return realm.where(ChatMessage.class).equalTo("remoteUrl", remoteurl).or().equalTo("localUrl", remoteurl).findFirst();
        } finally {
        }

    }

    /**
     * Marks one message as seen without posting a READ acknowledgement, unlike setAllMessageSeen.
     * The message must be managed, or unmanaged with a primary key.
     */
    public void setSingleMessageSeen(ChatMessage chatMessage) {
        try {
            realm.executeTransaction((transactionRealm -> {
                chatMessage.setSeen(true);
                transactionRealm.copyToRealmOrUpdate(chatMessage);
            }));
        } finally {
        }

    }

    /**
     * Soft-deletes the first add-request message (type 8 or 7) in the contact's list order and
     * stops, so later ones are left. The lookup and loop run outside a transaction, and only the
     * write is wrapped in one.
     */
    public void hideOldAddRequest(String udid) {

        Log.i(TAG, "hideOldAddRequest: " + udid);


        try {
            ContactData contactData = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

            if (contactData == null)
                return;

            for (ChatMessage chatMessage : contactData.getChatMessages()) {

                if (chatMessage.getType() == 8 || chatMessage.getType() == 7) {

                    realm.executeTransaction((transactionRealm -> {
                        chatMessage.setDeleted(true);
                    }));

                    return;
                }
            }
        } finally {
        }


    }

    /**
     * Sets the message with this refId to status 6, the same error code
     * setMessageSendingTimeoutError uses; unknown refIds are ignored.
     */
    public void setMessageMediaUploadError(String refId) {

        try {

            ChatMessage chatMessage = realm.where(ChatMessage.class).equalTo("refId", refId).findFirst();

            if (chatMessage == null) {
                return;
            }

            realm.executeTransaction((transactionRealm -> {
                chatMessage.setStatus(6);
                transactionRealm.copyToRealmOrUpdate(chatMessage);
            }));
        } finally {
        }

    }

    /**
     * Only flags the contact with this udid as deleted; contactDeleted later removes flagged
     * contacts for good.
     */
    public void setContactDeleted(String from) {

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    ContactData user = realm.where(ContactData.class).equalTo("udid", from).findFirst();

                    if (user != null) {
                        Log.e("Database>", "" + user.getUdid());
                        user.setDeleted(true);
                        realm.copyToRealmOrUpdate(user);

                    } else {
                        Log.e("Database>", "user is null");
                    }

                }
            });
        } finally {
        }
    }

    /**
     * When the contact is flagged as deleted, it is hard-deleted along with its messages before
     * true is returned, so a second call for the same udid returns false.
     */
    public boolean contactDeleted(String udid) {

        try {
            ContactData contactData = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

            if (contactData != null && contactData.isDeleted()) {
                deleteContactByUdid(udid);
                return true;
            } else {
                return false;
            }
        } finally {
        }
    }

    /**
     * Appends a type 14 message to the sender's contact at most once per sender. A missing contact
     * or an existing type 14 message from the same sender stops it. Errors are logged, not
     * rethrown.
     */
    public void addEnableCallMessage(ChatMessage chatMessage) {

        Log.i(TAG, "addEnableCallMessage()");
        try {
            ContactData contactData = realm.where(ContactData.class).equalTo("udid", chatMessage.getBy()).findFirst();

            if (contactData == null) {
                Log.e(TAG, "addEnableCallMessage: User does not exist in db");
                return;
            }

            // type 14: enable call message
            ChatMessage existingMessage = realm.where(ChatMessage.class).equalTo("type", 14).and().equalTo("by",chatMessage.getBy()).findFirst();

            if(existingMessage != null){
                Log.e(TAG, "addEnableCallMessage: message exists already" );
                return;
            }



            // The lambda parameter hides the realm field, but executeTransaction passes the same
            // Realm instance, so both names refer to one Realm.
            realm.executeTransaction(realm -> {
                realm.copyToRealmOrUpdate(chatMessage);
                contactData.getChatMessages().add(chatMessage);
                realm.copyToRealmOrUpdate(contactData);
            });
        } catch (Exception e) {
            Log.e(TAG, "addEnableCallMessage: ", e);
        }
    }

    /**
     * Changes every type 16 message of this contact, not just the latest, to 15. Failures are
     * logged and swallowed.
     */
    public void setCallHangUp(String udid) {

        Log.i(TAG, "setCallHangUp: " + udid);

        try {
            realm.executeTransaction(realm -> {
                ContactData contactData = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

                if (contactData == null || contactData.getChatMessages() == null)
                    return;

                // ongoing call messages (16) become terminated (15)
                for (ChatMessage chatMessage : contactData.getChatMessages()) {
                    if (chatMessage.getType() == 16) {
                        chatMessage.setType(15);
                        realm.copyToRealmOrUpdate(chatMessage);
                    }

                }

            });
        } catch (Exception e) {
            Log.e(TAG, "setCallHangUp: ", e);
            e.printStackTrace();
        }

    }

    /**
     * Sweeps every message and changes type 16 to 15 where the timestamp is more than 30000 ms
     * older than current NTP time. Example: a message stamped 100000 changes once NTP time passes
     * 130000, and stays at exactly 130000.
     */
    public void setHangupChecker() {

        Log.i(TAG, "setHangupChecker()");
        try {
            realm.executeTransaction((realm -> {
                RealmResults<ChatMessage> chatMessages = realm.where(ChatMessage.class).findAll();

                for (ChatMessage chatMessage : chatMessages) {

                    if (chatMessage.getTimestamp() + 30000 < NTPServerClient.get().getCurrentTime() && chatMessage.getType() == 16) {
                        chatMessage.setType(15);
                        realm.copyToRealmOrUpdate(chatMessage);
                    }
                }
            }));
        } catch (Exception e) {
            Log.e(TAG, "setHangupChecker: ", e);
        }
    }

    /**
     * Adds 1 to the duration of the last call message (type 13, 15 or 16) in the contact's list
     * order. When there is none, last() throws, the transaction rolls back and the error is only
     * logged.
     */
    public void updateCallDuration(String udid) {

        try {
            realm.executeTransaction(realm -> {
                ContactData contactData = realm.where(ContactData.class).equalTo("udid", udid).findFirst();

                if (contactData == null || contactData.getChatMessages() == null)
                    return;

                ChatMessage chatMessage = contactData.getChatMessages().where().equalTo("type", 13).or().equalTo("type", 15).or().equalTo("type", 16).findAll().last();

                chatMessage.setDuration(chatMessage.getDuration() + 1);
                realm.copyToRealmOrUpdate(chatMessage);

            });
        } catch (Exception e) {
            Log.e(TAG, "updateCallDuration: ", e);

        }

    }
}
