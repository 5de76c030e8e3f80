/*
 * Connects the old screens to one OkHttp websocket in both directions. Requests arrive as EventBus
 * events, and each handler turns one into a frame built by SocketMessageOutgoing and sends it.
 * Incoming frames pass through read, which updates ConnectionStateManager or the database where a
 * frame needs it and returns the event that the listener posts back on the EventBus. The first
 * send opens the socket lazily, and a close or failure forgets it, so the next send opens a fresh
 * one. Sends, stopSocket and the listener's callbacks run on different threads, so the instance's
 * lock guards the socket field.
 */
package socket;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.api.RequestInterceptor;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.BadWordHandler;
import sa.briletor.fadfedapp.data.source.BadWordHandlerRe2;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.data.source.DatabaseDataSource;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.EventAcks;
import sa.briletor.fadfedapp.data.source.events.CallEvent;
import sa.briletor.fadfedapp.data.source.events.CallMessageEvent;
import sa.briletor.fadfedapp.data.source.events.EventSync;
import sa.briletor.fadfedapp.data.source.events.SocketConnectionEvent;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;
import sa.briletor.fadfedapp.service.events.UpdateUserProfile;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

/**
 * The old generation's chat socket. It sends the frames SocketMessageOutgoing builds over one
 * websocket to the app's server (the "fadfed.server" setting when given), with the same handshake
 * as the new generation's socket, and posts what it receives on the EventBus as the types
 * SocketMessageIncoming reads and the old screens subscribe to. The old screens' outgoing
 * requests (SocketOutgoingMessageEvents, EventAcks) reach it on the EventBus.
 */
public class SocketManager {

    private static final String TAG = SocketManager.class.getSimpleName();
    private static final String DEFAULT_SERVER = "wss://v2.chat-service.example";

    /** True while the socket is open. */
    public static volatile boolean isServiceRunning;

    /**
     * Created by the first get call and kept for the life of the process; no event is handled
     * before that call.
     */
    private static SocketManager instance;

    private final OkHttpClient client;
    private WebSocket webSocket;

    private SocketManager() {
        // OkHttp pings every 10 seconds and fails the socket through onFailure when a pong is
        // overdue, so a dead connection is reported as a failure event instead of hanging
        // silently.
        client = new OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor(FadFedApplication.get()))
                .build();
        // Registration happens only here, and only get calls this constructor, once, so each
        // handler below is subscribed exactly once.
        EventBus.getDefault().register(this);
    }

    /**
     * Locks on the class, so two threads calling get at the same time still end up with one
     * instance and one EventBus registration.
     */
    public static synchronized SocketManager get() {
        if (instance == null) instance = new SocketManager();
        return instance;
    }

    /**
     * Shares the instance lock with stopSocket and the listener's closed method. Two concurrent
     * sends therefore cannot open two sockets, and a close that races a send clears the field
     * either before or after the socket is made.
     */
    private synchronized WebSocket socket() {
        if (webSocket == null) {
            // The property is read only when a new socket is made, so changing it takes effect at
            // the next reopen, not on an open socket.
            String server = System.getProperty("fadfed.server", DEFAULT_SERVER);
            webSocket = client.newWebSocket(new Request.Builder().url(server).build(), new Listener());
        }
        return webSocket;
    }

    /** Queues the frame on the socket, opening it first when needed; false if it can't be sent. */
    public boolean sendSocketMessage(String message) {
        FadFedLog.i(TAG, "send: " + message);
        // OkHttp queues the frame even before the handshake completes and returns false once the
        // socket is closing, closed or failed, or when its outgoing buffer is full. A true result
        // means the frame was queued, not that it was delivered.
        return socket().send(message);
    }

    /**
     * The field is cleared at once, without waiting for onClosed, so a later send opens a new
     * socket instead of writing to the closing one. When onClosed does arrive, the identity check
     * in closed leaves any newer socket in place.
     */
    public synchronized void stopSocket() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        isServiceRunning = false;
    }

    /**
     * Only an acceptance is recorded; false does nothing.
     */
    public void isAgreementAccepted(boolean accepted) {
        if (accepted) GeneralUtils.agreementAccepted(FadFedApplication.get());
    }

    // ---------------------------------------------------------------------------------------------
    // Requests of the old screens

    /** A text or GIF to the matched user: stored as sent (text through the bad-word filter), then sent. */
    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.SendMessage event) {
        ConnectionStateManager.FadFedState state = ConnectionStateManager.getInstance().getFadFedState();
        // An event with no recipient goes to the currently matched user.
        String to = event.to != null ? event.to : state.getMatchedUserUdid();
        // The frame carries the NTP time as a decimal string; the stored row takes its timestamp
        // from a separate call to the same clock.
        String ts = "" + NTPServerClient.get().getCurrentTime();
        String ref = UUID.randomUUID().toString();
        // GIF content passes through unchanged. Text is filtered once, and the filtered text is
        // both sent and stored, so the local copy matches what the partner receives.
        String text = event.isGif ? event.message : BadWordHandlerRe2.getInstance().purifyTheMessage(event.message);
        ChatMessage message = new ChatMessage.Builder()
                .message(text)
                .refId(ref)
                .isGif(event.isGif)
                .type(ChatMessage.TYPE_MY_MESSAGE)
                .to(to)
                .timestamp(NTPServerClient.get().getCurrentTime())
                .status(ChatMessage.STATUS_PENDING)
                .chatId(state.getChatId())
                .serverId(state.getServerId())
                .sessionId(state.getSessionId())
                .build();
        // The same random refId goes into the frame and into the stored row.
        boolean sent = sendSocketMessage(event.isGif ?
                SocketMessageOutgoing.sendGifMessageTo(text, ref, ts, to) :
                SocketMessageOutgoing.sendMessageTo(text, ref, ts, to));
        // For example, with the socket already failed, send returns false, and the row is stored
        // as STATUS_ERROR instead of STATUS_SENT.
        message.setStatus(sent ? ChatMessage.STATUS_SENT : ChatMessage.STATUS_ERROR);
        // The row is saved once, after the send, with its final status and no listener.
        DatabaseRepository.getInstance().saveSentMessage(message, null);
    }

    /** A new random chat; a report of the current partner first when the request says so. */
    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.FindNewMatch event) {
        ConnectionStateManager.FadFedState state = ConnectionStateManager.getInstance().getFadFedState();
        // The report and leave frames go out only when a chat is open, and in that order; a plain
        // new-match request sends only the match frame.
        if (event.isReported && state.getChatId() != null) {
            sendSocketMessage(SocketMessageOutgoing.reportUser(state.getChatId(), state.getMatchedUserUdid(), event.reportReason));
            sendSocketMessage(SocketMessageOutgoing.leaveChat(state.getChatId()));
        }
        // The action is set before the match frame is sent. read switches it to CHAT when the
        // "matched" frame arrives.
        ConnectionStateManager.getInstance().setUserAction(ConnectionStateManager.UserActions.FIND_MATCH);
        sendSocketMessage(SocketMessageOutgoing.matchUser("Basic"));
    }

    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.LeaveMatching event) {
        // Leaves the chat whose id is currently held in ConnectionStateManager.
        sendSocketMessage(SocketMessageOutgoing.leaveChat(ConnectionStateManager.getInstance().getFadFedState().getChatId()));
    }

    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.UserTyping event) {
        sendSocketMessage(SocketMessageOutgoing.typingAction(ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid()));
    }

    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.AddContact event) {
        String udid = ConnectionStateManager.getInstance().getFadFedState().getMatchedUserUdid();
        // With no matched user, nothing is sent.
        if (udid != null) sendSocketMessage(SocketMessageOutgoing.addRequest(udid));
    }

    @Subscribe
    public void onMessageEvent(EventAcks.AcknowledgeMessage event) {
        // Relays the message id, ack id and status from the event into the ack frame unchanged.
        sendSocketMessage(SocketMessageOutgoing.acknowledgeMessage(event.messageId, event.ackId, event.status));
    }

    // ---------------------------------------------------------------------------------------------
    // Requests of the settings, saved contact and call screens

    @Subscribe
    public void onMessageEvent(SocketUIEvents.ToggleServerNotification event) {
        // The second argument is always true here; only the enabled flag comes from the event.
        sendSocketMessage(SocketMessageOutgoing.toggleServerNotifications(event.isEnabled, true));
    }

    @Subscribe
    public void onMessageEvent(SocketOutgoingMessageEvents.DeleteUser event) {
        // Sends a delete request for the udid the event carries, which may be any user's.
        sendSocketMessage(SocketMessageOutgoing.deleteProfile(event.udid));
    }

    /** A new photo of the user's: the server is asked for an upload slot, answered as a DataRequest. */
    @Subscribe
    public void onMessageEvent(UpdateUserProfile event) {
        if (event.imagePath != null) {
            // Only the file name, not its directory, goes into the request; an event without an
            // image path sends nothing.
            sendSocketMessage(SocketMessageOutgoing.datarequestImage(new File(event.imagePath).getName()));
        }
    }

    /** The user's own name and photo; a photo alone keeps the stored name. */
    @Subscribe
    public void onMessageEvent(UpdateUserProfile.SaveUserData event) {
        String name = event.userName;
        if (name == null) {
            // A photo-only update looks up the stored row for this device's id. If there is no
            // row, the name stays null and is sent as such.
            ContactData me = DatabaseRepository.getInstance().getUserDataByUdid(GeneralUtils.getUniqueID(FadFedApplication.get()));
            if (me != null) name = me.getUserName();
        }
        // The listener hears of success once the frame is queued, before any server reply.
        if (sendSocketMessage(SocketMessageOutgoing.setProfile(name, event.userImageUrl)) && event.updateListner != null) {
            event.updateListner.onUpdated();
        }
    }

    /** The call's offer or answer, as the JSON AudioCalling made of it. */
    @Subscribe
    public void onMessageEvent(CallMessageEvent.SDP event) {
        // The flag passed is the negation of isOffer, so it is true for an answer and false for an
        // offer.
        sendSocketMessage(SocketMessageOutgoing.sendOfferAnswer(event.callerUDID, event.sdp, !event.isOffer));
    }

    @Subscribe
    public void onMessageEvent(CallMessageEvent.ICE event) {
        sendSocketMessage(SocketMessageOutgoing.shareICE(event.callerUdid, event.ice));
    }

    @Subscribe
    public void onMessageEvent(CallMessageEvent.Hangup event) {
        // Every hangup from the old screens goes out with HANGUP as its reason.
        sendSocketMessage(SocketMessageOutgoing.hangup(event.callerUdid, SocketMessageOutgoing.CallDropReason.HANGUP));
    }

    /** An outgoing call: the peer gets "call", and answers with the signalling above. */
    @Subscribe
    public void onMessageEvent(CallEvent.StartCall event) {
        sendSocketMessage(SocketMessageOutgoing.call(event.to));
    }

    /** The requests queued while offline (a contact's removal from home), sent in order; unsent ones stay. */
    private void runQueuedMessages() {
        Iterator<String> iterator = ConnectionStateManager.getInstance().getQueuedMessages().iterator();
        // A failed send does not stop the loop, so later entries may go out while an earlier one
        // stays queued for the next "ready".
        while (iterator.hasNext()) {
            if (sendSocketMessage(iterator.next())) iterator.remove();
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // The flag is set before the open event is posted, so subscribers reacting to it
            // already see the socket as running.
            isServiceRunning = true;
            EventBus.getDefault().post(new SocketConnectionEvent.Builder().isOpen(true).build());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            FadFedLog.i(TAG, "received: " + text);
            Object event = read(text);
            // Posting happens on OkHttp's reader thread, so subscribers in EventBus's default
            // thread mode run there too. Frames for which read returns null post nothing.
            if (event != null) EventBus.getDefault().post(event);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            closed(socket, false);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            FadFedLog.e(TAG, "socket failure: " + t);
            closed(socket, true);
        }

        /**
         * Shared by a normal close and a failure; only the posted event differs, closed for the
         * first and failed for the second.
         */
        private void closed(WebSocket socket, boolean failed) {
            synchronized (SocketManager.this) {
                // Clears the field only if it still holds this socket, so a late callback from a
                // socket replaced after stopSocket cannot drop the newer one.
                if (webSocket == socket) webSocket = null;
            }
            isServiceRunning = false;
            EventBus.getDefault().post(new SocketConnectionEvent.Builder()
                    .isClosed(!failed).isFailed(failed).build());
        }
    }

    /**
     * The event a ["name", body] frame carries, or null for a frame the old screens don't take;
     * "session" and "sync" frames also do their own part here (the queue, the stored datasets).
     */
    static Object read(String text) {
        JsonElement frame = JsonParser.parseString(text);
        // Anything other than an array of at least a name and a body is ignored.
        if (!frame.isJsonArray() || frame.getAsJsonArray().size() < 2) return null;
        JsonArray array = frame.getAsJsonArray();
        // The body is the second element serialized back to JSON, which is the form the
        // SocketMessageIncoming parsers take.
        String body = array.get(1).toString();
        switch (array.get(0).getAsString()) {
            case "matched": {
                SocketMessageIncoming.Matched matched = SocketMessageIncoming.getMatched(body);
                // State is updated before the event is returned, so subscribers to Matched already
                // find the new chat id and matched udid.
                ConnectionStateManager.getInstance().setChatId(matched.chatId);
                ConnectionStateManager.getInstance().setOtherUserPremium(matched.premium);
                ConnectionStateManager.getInstance().setMatchedUserUdid(matched.udid);
                ConnectionStateManager.getInstance().setUserAction(ConnectionStateManager.UserActions.CHAT);
                return new SocketUIEvents.Matched(matched.udid);
            }
            case "type": {
                SocketMessageIncoming.TypingData typing = SocketMessageIncoming.getTypingData(body);
                return new SocketUIEvents.Typing(typing.chatId, typing.by);
            }
            case "leave":
                return new SocketUIEvents.UserLeft(SocketMessageIncoming.getLeaveMessage(body).chatId);
            case "message":
                return SocketMessageIncoming.getMessageData(body);
            case "ack":
                return SocketMessageIncoming.getAckData(body);
            case "datareq":
                return SocketMessageIncoming.getDataReqData(body);
            case "sdp": {
                SocketMessageIncoming.SDP sdp = SocketMessageIncoming.getSDP(body);
                // For example, data with type "offer" gives isOffer true. Any other type gives
                // false, and missing data gives false with a null SDP.
                return new CallEvent.SDP(sdp.data != null && "offer".equals(sdp.data.type),
                        sdp.data == null ? null : sdp.data.sdp, sdp.by);
            }
            case "ice": {
                SocketMessageIncoming.ICE ice = SocketMessageIncoming.getICE(body);
                SocketMessageIncoming.ICEObject d = ice.data;
                // An ICE frame without data produces no event.
                return d == null ? null : new CallEvent.ICE(d.candidate, d.sdpMid, d.sdpMLineIndex, d.type, ice.by);
            }
            case "hangup":
                return new CallEvent.Hangup();
            case "session":
                // Queued messages are flushed on every "ready", as ChatRepository does.
                if ("ready".equals(SocketMessageIncoming.getSessionData(body).state)) get().runQueuedMessages();
                return null;
            case "sync": {
                // Handed on in ChatRepository's order: contacts, the user's own profile (also stored
                // as the profile row the settings read), report classes, the bad-word file.
                SocketMessageIncoming.SyncData sync = SocketMessageIncoming.getSyncData(body);
                // The two tagged datasets are matched by substring, contacts first; the other two
                // are matched by exact name.
                String dataset = sync.data.dataset;
                if (dataset.contains("@contacts")) return new EventSync.ContactSyncEvent(sync);
                if (dataset.contains("@profile")) {
                    // The profile fields are read from the raw frame's data.data object rather
                    // than from the parsed SyncData.
                    SocketMessageIncoming.SyncData.Contact me = new Gson().fromJson(
                            array.get(1).getAsJsonObject().getAsJsonObject("data").get("data"), SocketMessageIncoming.SyncData.Contact.class);
                    DatabaseRepository.getInstance().updateUserProfile(new ContactData.Builder()
                            .udid(GeneralUtils.getUniqueID(FadFedApplication.get())).userName(me.name).userImageLink(me.image)
                            .contactType(ContactData.TYPE_PROFILE).build());
                    return new EventSync.ProfileSyncEvent(sync);
                }
                if (dataset.equals("reportclasses")) {
                    // Report classes are saved only when the frame carries inner data; otherwise
                    // nothing is stored.
                    if (sync.data.innerData != null) DatabaseRepository.getInstance().saveReportsLabel(sync.data.innerData.classes);
                } else if (dataset.equals("blockpatterns")) saveBadWordFile(body);
                return null;
            }
            default:
                return null;
        }
    }

    /** Stored, then compiled from the stored copy by the handler the Re2 setting names (as the onboarding does). */
    private static void saveBadWordFile(String file) {
        // Compilation waits for the database write and reads the stored copy back. A failed write
        // compiles nothing.
        DatabaseRepository.getInstance().updateBadWordFileInDabatase(file, new DatabaseDataSource.DataBaseActionListner() {
            @Override
            public void onDbSuccess() {
                // The Re2 setting is read at compile time, so the handler that gets the patterns
                // follows the setting as it stands then.
                if (GeneralUtils.getRe2Enabled(FadFedApplication.get())) {
                    BadWordHandlerRe2.getInstance().compilePatterns(DatabaseRepository.getInstance().getBadWordsFile());
                } else {
                    BadWordHandler.getInstance().compilePatterns(DatabaseRepository.getInstance().getBadWordsFile());
                }
            }

            @Override
            public void onDbError() {
            }
        });
    }
}
