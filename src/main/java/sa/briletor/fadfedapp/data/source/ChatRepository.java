/*
 * Sends chat commands over a WebSocket and makes purchase and health REST calls through Retrofit,
 * reporting every result through the caller's callbacks. Most socket methods do nothing or report
 * failure when mWebsocket is null. Some commands are instead added to ConnectionStateManager's
 * queued message list, which runQueuedMessages drains when handleMessage sees a "session" frame in
 * state "ready". Incoming frames are JSON arrays that name an event and carry a payload, and they
 * are routed to a SocketConnectCallback or posted to EventBus. Session, server and chat ids are
 * stored in ConnectionStateManager and read back whenever a ChatMessage is built.
 */
package sa.briletor.fadfedapp.data.source;

import androidx.annotation.NonNull;
import android.util.Log;

import com.elvavan.HealthCheck;
import com.elvavan.PurchaseApi;
import com.elvavan.body.PurchaseBody;
import com.elvavan.callback.PremiumPurchaseCallback;
import com.elvavan.callback.WefaqStatusCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.events.EventSync;
import sa.briletor.fadfedapp.data.source.model.BadWord;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.service.events.UpdateUserProfile;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.NTPServerClient;

/**
 * Repository for chat: purchase and health REST calls and the chat web socket.
 */
public class ChatRepository implements ChatDataSource {

    private final ChatDataSource mChatLocalDataSource;
    private final ChatDataSource mChatRemoteDataSource;
    /**
     * Shared instance that getInstance creates lazily and destroyInstance clears; no locking
     * guards either step.
     */
    private static ChatRepository INSTANCE = null; //singleton for this class
    /**
     * Matching algorithm name passed to matchUser in the session-ready branch of handleMessage;
     * starts as "Basic" and is replaced by setAlgo.
     */
    private String ALGO = "Basic";

    /**
     * socket client for this app
     */
    private WebSocket mWebsocket;
    private String udid;
    /**
     * Set by a "leave" frame that meets the rematch conditions and reset by the next "session"
     * frame in state "ready", which then sends the report class sync and the match request.
     */
    private boolean START_NEW_MATCH; // use in different places in this class, will send match when true
    private final String TAG = ChatRepository.class.getSimpleName(); //class name LOG

    /**
     * Constructor for chat repo
     *
     * @param chatRemoteDataSource remote data source
     * @param chatLocalDataSource  local data source
     */
    private ChatRepository(@NonNull ChatDataSource chatRemoteDataSource,
                           @NonNull ChatDataSource chatLocalDataSource) {
        mChatLocalDataSource = chatLocalDataSource;
        mChatRemoteDataSource = chatRemoteDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param chatRemoteDataSource the backend data source
     * @param chatLocalDataSource  the device storage data source
     * @return the {@link ChatRepository} instance
     */
    public static ChatRepository getInstance(ChatDataSource chatRemoteDataSource,
                                             ChatDataSource chatLocalDataSource) {
        // Only the first call's data sources are kept; later calls ignore their arguments and
        // return the same instance until destroyInstance sets it back to null.
        if (INSTANCE == null) {
            INSTANCE = new ChatRepository(chatRemoteDataSource, chatLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Clears the singleton instance.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void setUserTyping() {
        if (mWebsocket != null) {
            // The typing action is built with a null argument; with no socket nothing is sent or
            // queued.
            mWebsocket.send(SocketMessageOutgoing.typingAction(null));
        }
    }

    @Override
    public void reSendMessage(ArrayList<PendingMessage> listMessages, final SocketMessageCallback callback) {
        if (mWebsocket != null) {
            // Each pending message is resent with a fresh NTP timestamp but its stored refid; GIF
            // entries get a null recipient while text entries use getTo.
            for (PendingMessage pendingMessage : listMessages) {
                mWebsocket.send(pendingMessage.isGif() ?
                        SocketMessageOutgoing.sendGifMessageTo(pendingMessage.getMessage(),
                                pendingMessage.getRefid(), "" + NTPServerClient.get().getCurrentTime(), null) :
                        SocketMessageOutgoing.sendMessageTo(pendingMessage.getMessage(),
                                pendingMessage.getRefid(), "" + NTPServerClient.get().getCurrentTime(), pendingMessage.getTo()));
            }
            // The callback fires once for the whole batch, with null, after every send call; the
            // boolean results of send are not inspected.
            callback.onMessageSend(null);
        } else {
            // Without a socket nothing is sent and the batch is reported as failed with a null
            // message.
            callback.onMessageFailed(null);
        }
    }

    @Override
    public void checkPremiumPurchase(String url, String multiPartToken, String orderJsonBodyEncrypted, final ValidateCallback validateCallback) {
        FadFedLog.i(TAG, "checkPremiumPurchase(" + url + ")");
        PurchaseApi.getInstance(url, multiPartToken, orderJsonBodyEncrypted)
                .getApi()
                .returnPurchases()
                .enqueue(new Callback<PremiumPurchaseCallback[]>() {
                    @Override
                    public void onResponse(Call<PremiumPurchaseCallback[]> call, Response<PremiumPurchaseCallback[]> response) {
                        // Only the first array element is passed on, so a three-purchase reply
                        // yields onSuccess(body[0]); an empty array and a null body produce two
                        // distinct error texts.
                        if (response.body() != null) {
                            if (response.body().length > 0){
                                validateCallback.onSuccess(response.body()[0]);
                            } else {
                                validateCallback.onError("Empty Premium Purchase Array");
                            }
                        } else {
                            validateCallback.onError("Server response is empty");
                        }
                    }

                    @Override
                    public void onFailure(Call<PremiumPurchaseCallback[]> call, Throwable t) {
                        // Transport or conversion failures forward the throwable's message, which
                        // can be null.
                        validateCallback.onError(t.getMessage());
                    }
                });
    }

    @Override
    public void findNewMatch(boolean isFromReport, String matchFriendId, final FindMatchCallback callback) {
        Log.e(TAG, "findNewMatch()");
    }

    @Override
    public void getChatHealth(@NonNull final LoadStatusCallback callback) {
        HealthCheck.getInstance()
                .getApi()
                .getHealthStatus()
                .enqueue(new Callback<WefaqStatusCallback>() {
                    @Override
                    public void onResponse(@NonNull Call<WefaqStatusCallback> call, @NonNull Response<WefaqStatusCallback> response) {

                        // A body without a timestamp is reported as an error, the same way as a
                        // missing body.
                        if (response.body() != null && response.body().getTimestamp() != null) {
                            callback.onSuccess(response.body());

                        } else {
                            //empty response
                            callback.onError("Server is busy, please try again, Timestamp issue");
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<WefaqStatusCallback> call, @NonNull Throwable t) {
                        Log.e(TAG, "HEALTH STATUS ERROR : " + t.getMessage());
                        callback.onError(t.getMessage());
                    }
                });
    }

    @Override
    public void validatePremiumPurchase(String url, String multiPartToken, String orderJsonBodyEncrypted, @NonNull PurchaseBody purchaseBody, final ValidateCallback callback) {
        PurchaseApi.getInstance(url, multiPartToken, orderJsonBodyEncrypted)
                .getApi()
                .makePurchase(purchaseBody)
                .enqueue(new Callback<PremiumPurchaseCallback>() {
                    @Override
                    public void onResponse(Call<PremiumPurchaseCallback> call, Response<PremiumPurchaseCallback> response) {
                        // A body carrying an error object becomes onError with the server's
                        // message; Retrofit leaves body null on non-2xx replies, so that case
                        // reports the code, "##&" and the headers, e.g. a 500 gives "500##&"
                        // followed by the header text.
                        if (response.body() != null) {
                            if (response.body().error == null) {
                                callback.onSuccess(response.body());
                            } else {
                                callback.onError(response.body().error.message);
                            }
                        } else {
                            Log.e(TAG, response.code() + " <== Code");
                            //TODO improve this logic
                            callback.onError(response.code() + "##&" + response.headers().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<PremiumPurchaseCallback> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }
                });
    }

    /**
     * @return true when the previous user action was handled
     */
    private boolean handlePreviousState(final SocketConnectCallback connectionCallback) {
        FadFedLog.e(TAG, "HANDLE_MESSAGE: " + ConnectionStateManager.getInstance().getFadFedState().getUserAction().toString());
        // getUserAction maps a null or "null" stored action to NORMAL. REPORT, HOME and FIND_MATCH
        // each call onStateHandeling and then findNewMatch, with isFromReport true only for
        // REPORT. LEAVE, CHAT and NORMAL return false.
        switch (ConnectionStateManager.getInstance().getFadFedState().getUserAction()) {
            case REPORT:
                connectionCallback.onStateHandeling();
                findNewMatch(true, null, null);
                return true;
            case HOME:
                connectionCallback.onStateHandeling();
                findNewMatch(false, null, null);
                return true;
            case FIND_MATCH:
                connectionCallback.onStateHandeling();
                findNewMatch(false, null, null);
                return true;
        }
        return false;
    }

    @Deprecated
    private void handleMessage(final SocketConnectCallback connectionCallback, String s) {
        JSONArray ar;
        try {
            // Element 0 names the event and element 1 holds the payload text; a frame that is not
            // a JSON array, or has no element 1, throws JSONException and ends in onMessageError.
            ar = new JSONArray(s);
            switch (ar.get(0).toString()) {
                case "message":
                    break;
                case "ack":
                    FadFedLog.i(TAG, "ON ACK: " + ar.get(1).toString());
                    // Any ack with an id is answered with acknowledgeAcks before other handling,
                    // so the reply goes out even when the ack is then posted to EventBus.
                    SocketMessageIncoming.AcknowledgeData acknowledge = SocketMessageIncoming.getAckData(ar.get(1).toString());
                    if (mWebsocket != null && acknowledge.id != null) {
                        mWebsocket.send(SocketMessageOutgoing.acknowledgeAcks(acknowledge.id));
                    }

                    // Acks whose status contains "accept" or "deny" go only to EventBus
                    // subscribers and skip both ack callbacks.
                    if (acknowledge.status != null && (acknowledge.status.contains("accept") || acknowledge.status.contains("deny"))) {
                        EventBus.getDefault().post(acknowledge);
                        return;
                    }
                    // A non-null by field separates an ack for a message received from the peer
                    // from an ack for one this client sent; both forward ref and ts.
                    if (acknowledge.by != null) {
                        // acknowledge on new msg recived
                        connectionCallback.onMessageAckReceived(acknowledge.ref, acknowledge.ts);
                    } else {
                        // acknowledge on msg sent
                        connectionCallback.onMessageAckSent(acknowledge.ref, acknowledge.ts);
                    }
                    break;
                case "datareq":
                    FadFedLog.i(TAG, "ON DATA REQ: " + ar.get(1).toString());
                    connectionCallback.onDataRequest(SocketMessageIncoming.getDataReqData(ar.get(1).toString()));

                    break;
                case "sync":
                    FadFedLog.i(TAG, "ON SYNC: " + ar.get(1).toString());
                    SocketMessageIncoming.SyncData syncData = SocketMessageIncoming.getSyncData(ar.get(1).toString());
                    // Bad word parsing is skipped when the payload contains "@contact", which also
                    // matches "@contacts" payloads, so bad is null there.
                    BadWord bad = !ar.get(1).toString().contains("@contact") ?
                            SocketMessageIncoming.getBadWordSync(ar.get(1).toString()) : null; //check for getting query string "@contact"

                    // Routing by dataset: "@contacts" and "@profile" go to EventBus, an exact
                    // "reportclasses" goes to onReportClasses, and anything else becomes a bad
                    // word update only when isSyncBadWordFileNeeded accepts the parsed BadWord.
                    if (syncData.data.dataset.contains("@contacts")) {
                        EventBus.getDefault().post(new EventSync.ContactSyncEvent(syncData));
                    } else if (syncData.data.dataset.contains("@profile")) {
                        EventBus.getDefault().post(new EventSync.ProfileSyncEvent(syncData));
                    } else {
                        FadFedLog.e(TAG, syncData + " : " + bad);
                        if (syncData != null && syncData.data != null && syncData.data.dataset.equals("reportclasses")) {
                            FadFedLog.i(TAG, "Report classes syncing done started...");
                            connectionCallback.onReportClasses(syncData);
                        } else if (isSyncBadWordFileNeeded(bad)) {
                            FadFedLog.i(TAG, "Badword syncing done started...");
                            connectionCallback.onBadWordFileUpdate(ar.get(1).toString());
                        }

                    }
                    break;
                case "status":
                    FadFedLog.i(TAG, "ON STATUS: " + ar.get(1).toString());
                    connectionCallback.onStatus(SocketMessageIncoming.getStatusData(ar.get(1).toString()));
                    break;
                case "type":
                    FadFedLog.i(TAG, "ON TYPING: " + ar.get(1).toString());
                    connectionCallback.onTyping();
                    break;
                case "session":
                    FadFedLog.i(TAG, "ON SESSION: " + ar.get(1).toString());
                    SocketMessageIncoming.SessionData session = SocketMessageIncoming.getSessionData(ar.get(1).toString());
                    // The ids are stored and persisted before onSession runs, so the callback and
                    // later sendMessage builds read the new session and server ids.
                    ConnectionStateManager.getInstance().setSessionId(session.sessionId);
                    ConnectionStateManager.getInstance().setServerId(session.serverId);
                    connectionCallback.onSession(session);
                    // On a ready session a pending rematch first sends a report class sync from 0L
                    // and then matchUser with ALGO, in that order. The queue is flushed on every
                    // ready session, whether or not a rematch was pending.
                    if (session.state.equals("ready")) {
                        if (START_NEW_MATCH) {
                            START_NEW_MATCH = false;
                            mWebsocket.send(SocketMessageOutgoing.syncReportClasses(0L));
                            mWebsocket.send(SocketMessageOutgoing.matchUser(ALGO));
                        }
                        runQueuedMessages();
                    }
                    break;
                case "matched":
                    FadFedLog.i(TAG, "ON MATCHED: " + ar.get(1).toString());
                    SocketMessageIncoming.Matched matched = SocketMessageIncoming.getMatched(ar.get(1).toString());
                    Log.e(TAG, ConnectionStateManager.getInstance().getFadFedState().isOtherUserPremium() + " ");
                    connectionCallback.onMatched(matched);
                    break;
                case "leave":
                    FadFedLog.i(TAG, "Leave: " + ar.get(1).toString() + ConnectionStateManager.getInstance().getFadFedState().getUserAction()
                            + " : " + ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid());
                    // Rematch needs four things: the stored action is not LEAVE, no matched udid
                    // is stored (getMatchedUserUdid turns "null" into null), the payload is the
                    // literal text "null", and a socket exists. The match itself is sent at the
                    // next ready session; any other case reports userLeft.
                    if (!ConnectionStateManager.getInstance().getFadFedState().getUserAction().equals(ConnectionStateManager.UserActions.LEAVE) &&
                            ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid() == null &&
                            ar.get(1).toString().equals("null") &&
                            mWebsocket!=null) {

                        Log.e(TAG, "handleMessage: leave start new match");
                        START_NEW_MATCH = true;

                    } else {

                        Log.e(TAG, "handleMessage: leave user left");
                        connectionCallback.userLeft();

                    }
                    break;
            }
        } catch (JSONException e) {
            connectionCallback.onMessageError("BAD Format message");
            e.printStackTrace();

        }
    }

    private boolean isSyncBadWordFileNeeded(BadWord bad) {
        FadFedLog.i(TAG, "isSyncBadWordFileNeeded()");
        // False for a null BadWord, which is the case for "@contact" payloads, and for one whose
        // data is null.
        return bad != null && bad.data != null;
    }

    private void handleFailure(SocketConnectCallback callback, String t) {
        // Failure text containing "401 bad auth" maps to 401; any other text, including null, maps
        // to 400.
        if (t != null && t.contains("401 bad auth")) {
            callback.onSocketError(401);
        } else {
            callback.onSocketError(400);
        }
    }

    @Override
    public void disconnectSocket(SocketDisconnectCallback callback) {
        // todo clean websocket before start a new
        if (mWebsocket != null && mWebsocket.close(1000, null)) {
            if (callback != null) {
                callback.onDisconnect();
            }
            mWebsocket = null;
        } else {
            mWebsocket = null;
            if (callback != null) {
                callback.onDisconnectError();
            }

        }
        // The persisted socketConnected flag is cleared on every path, whether or not close
        // succeeded.
        ConnectionStateManager.getInstance().socketDisconnected();
    }

    @Override
    public void sendMessage(String textMessage, boolean isGif, String refid, final SocketMessageCallback callback) {

        // The wire timestamp and the ChatMessage timestamp come from two separate getCurrentTime
        // calls, so they can differ slightly.
        String ts = "" + NTPServerClient.get().getCurrentTime();
        // Each message gets a new random ref. The refid parameter fills the argument that
        // reSendMessage fills from getTo.
        String ref = UUID.randomUUID().toString();
        // The purified text is always computed, but GIF messages keep the original text both
        // locally and on the wire.
        String purifiedMessage = BadWordHandlerRe2.getInstance().purifyTheMessage(textMessage);

        ChatMessage message = new ChatMessage.Builder()
                .message(isGif ? textMessage : purifiedMessage)
                .refId(ref)
                .isGif(isGif)
                .type(0)
                .timestamp(NTPServerClient.get().getCurrentTime())
                .status(3)
                .chatId(ConnectionStateManager.getInstance().getFadFedState().getChatId())
                .serverId(ConnectionStateManager.getInstance().getFadFedState().getServerId())
                .sessionId(ConnectionStateManager.getInstance().getFadFedState().getSessionId())
                .build();

        // The same ChatMessage object is reported up to twice. It goes out first with status 3
        // before sending, then with 4 after an accepted send, or to onMessageFailed with 6 when
        // send returns false, or with 3 when there is no socket. Because the object is mutated,
        // holders of the first reference see the later status.
        callback.onMessageSend(message);

        if (mWebsocket != null) {
            if (mWebsocket.send(isGif ?
                    SocketMessageOutgoing.sendGifMessageTo(textMessage, ref, ts, null) :
                    SocketMessageOutgoing.sendMessageTo(purifiedMessage, ref, ts, refid))) {

                message.setStatus(4);
                callback.onMessageSend(message);
            } else {
                message.setStatus(6);
                callback.onMessageFailed(message);
            }
        } else {
            message.setStatus(3);
            callback.onMessageFailed(message);
        }
    }

    @Override
    @Deprecated
    public void connectSocket(@NonNull String url, @NonNull String userId, @NonNull String parameters, @NonNull final SocketConnectCallback callback) {

    }

    public void setAlgo(String algo) {
        // Takes effect at the next ready session with a pending rematch, not on a match already
        // requested.
        ALGO = algo;
    }

    private void handleSimpleMessage(final SocketConnectCallback connectionCallback, String s) {
        // Handles only "session", "status" and "datareq" frames; other events fall through
        // silently. Unlike handleMessage, a session here is only forwarded, without storing ids or
        // flushing the queue.
        Log.e(TAG, ">>>   " + s);
        JSONArray ar;
        try {
            ar = new JSONArray(s);
            switch (ar.get(0).toString()) {
                case "session":
                    FadFedLog.i(TAG, "ON SESSION: " + ar.get(1).toString());
                    SocketMessageIncoming.SessionData sessionData = SocketMessageIncoming.getSessionData(ar.get(1).toString());
                    connectionCallback.onSession(sessionData);

                    break;

                case "status":
                    FadFedLog.i(TAG, "ON STATUS: " + ar.get(1).toString());
                    connectionCallback.onStatus(SocketMessageIncoming.getStatusData(ar.get(1).toString()));
                    break;
                case "datareq":
                    FadFedLog.i(TAG, "ON DATA REQ: " + ar.get(1).toString());
                    connectionCallback.onDataRequest(SocketMessageIncoming.getDataReqData(ar.get(1).toString()));

                    break;
            }
        } catch (JSONException e) {
            connectionCallback.onMessageError("BAD Format message");
            e.printStackTrace();

        }
    }

    public void sendDataRequest(String imagePath) {
        // Nothing is queued when there is no socket.
        if (mWebsocket != null) {
            mWebsocket.send(SocketMessageOutgoing.datarequestImage(imagePath));
        }
    }

    public void sendAddRequest(String udid, AddRequestListner listner) {
        String ts = "" + NTPServerClient.get().getCurrentTime();
        String ref = UUID.randomUUID().toString();
        // The listener gets this local type 7 message before any send is tried; by holds the udid
        // parameter, which shadows the field of the same name.
        ChatMessage message = new ChatMessage.Builder()
                .message(FadFedApplication.get().getResources().getString(R.string.addRequestText))
                .refId(ref)
                .by(udid) // here just set the other user for reqrence purpose
                .isGif(false)
                .type(7)
                .timestamp(NTPServerClient.get().getCurrentTime())
                .chatId(ConnectionStateManager.getInstance().getFadFedState().getChatId())
                .serverId(ConnectionStateManager.getInstance().getFadFedState().getServerId())
                .sessionId(ConnectionStateManager.getInstance().getFadFedState().getSessionId())
                .build();
        listner.onRequestSent(message);
        if (mWebsocket != null) {
            // A rejected send or a missing socket queues the same add request text, which
            // runQueuedMessages retries later.
            if (!mWebsocket.send(SocketMessageOutgoing.addRequest(udid))) {
                ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.addRequest(udid));
            }
        } else {
            ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.addRequest(udid));
        }
    }

    public void sendAddrequestAction(String udid, boolean isAccept, AddRequestListner listner) {
        if (mWebsocket != null) {
            // The action id is "A-" plus the udid, so "u1" gives "A-u1". Success is reported only
            // when send accepts the frame, and nothing is queued on failure.
            if (mWebsocket.send(SocketMessageOutgoing.addRequestAction(udid, "A-" + udid, isAccept))) {

                listner.onRequestSent(null);
                return;
            }
            listner.onRequestFailed();
        } else {
            listner.onRequestFailed();
        }
    }

    public void syncContacts(long syncedAt) {
        // Nothing is queued and a rejected send is not reported.
        if (mWebsocket != null) {
            if (mWebsocket.send(SocketMessageOutgoing.syncContacts(syncedAt))) {
                Log.i(TAG, "syncRequestSuccessfull!");
            }

        }
    }

    public void getImageLink(UpdateUserProfile data) {
        // A null imagePath does nothing. Without a socket the request is queued, but a send that
        // returns false on an open socket is not queued.
        if (data.imagePath != null) {
            if (mWebsocket != null) {
                mWebsocket.send(SocketMessageOutgoing.datarequestImage(data.imagePath));
            } else {
                Log.e(TAG, "webSocket is null, saved for future sending");
                ConnectionStateManager.getInstance().getQueuedMessages().add(SocketMessageOutgoing.datarequestImage(data.imagePath));
            }
        }
    }

    public void syncProfile(long synchedAt) {
        // Same pattern as syncContacts: no queueing and no failure report.
        if (mWebsocket != null) {
            if (mWebsocket.send(SocketMessageOutgoing.syncProfile(synchedAt))) {
                Log.i(TAG, "syncProfilerequestSuccessfull(" + synchedAt + ")");
            }
        }
    }

    private void runQueuedMessages() {
        Log.d(TAG, "runQueuedMessages()");
        if (ConnectionStateManager.getInstance().getQueuedMessages().size() > 0) {
            // The iterator keeps insertion order, and iterator.remove lets accepted entries be
            // dropped mid-loop without a ConcurrentModificationException. Rejected entries stay
            // for the next flush.
            Iterator<String> iterator = ConnectionStateManager.getInstance().getQueuedMessages().iterator();
            while (iterator.hasNext()) {
                String message = iterator.next();
                if (mWebsocket != null && mWebsocket.send(message)) {
                    Log.e(TAG, "message sent : " + message);
                    iterator.remove();
                }
            }
        }
    }

    public void reportUser() {

    }

    @Override
    public void leaveChat() {

    }


    /**
     * Callback for sendAddRequest and sendAddrequestAction; onRequestSent receives the built
     * message for a request and null for an accept or deny action.
     */
    public interface AddRequestListner {
        void onRequestSent(ChatMessage chatMessage);

        void onRequestFailed();
    }
}
