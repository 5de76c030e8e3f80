/*
 * Opens the chat socket through the repository and turns each socket event into a use-case result.
 * executeUseCase passes the session id, udid and token to ChatRepository.connectSocket together
 * with one anonymous callback; each event then becomes a ResponseValue tagged with a
 * ConnectUserState and, where the event has a payload, a ResponseObject holding it. Because the
 * socket keeps firing events, a single execution can call onSuccess many times, so listeners must
 * branch on getConnectUserState rather than treat success as completion. Socket and message errors
 * go to onError, and data requests skip the callback and go to the EventBus.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.util.FadFedLog;

public class ConnectToUser extends UseCase<ConnectToUser.RequestValues, ConnectToUser.ResponseValue> {
  private final ChatRepository mChatRepository;

  public ConnectToUser(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  /**
   * Registers one callback per call. getUseCaseCallback() is looked up when each event arrives,
   * not when the socket is opened, so events reach whichever use-case callback is set at that
   * moment.
   */
  @Override protected void executeUseCase(ConnectToUser.RequestValues requestValues) {
    mChatRepository.connectSocket(requestValues.getSessionId(), requestValues.getUdid(), requestValues.getToken(),
        new ChatDataSource.SocketConnectCallback() {
          @Override public void onConnected() {
            getUseCaseCallback().onSuccess(new ResponseValue(ConnectUserState.CONNECTED));
          }

          @Override public void onSocketError(int code) {
            // The int code becomes its decimal string, e.g. 42 gives "42", because the error
            // channel carries text.
            getUseCaseCallback().onError(code + "");
          }

          @Override public void connectionClosed(String reason, int code) {
            // A closed connection is reported as success with CONNECTION_CLOSED, not as an error,
            // so observers must check the state. The reason and code are only logged and are not
            // passed on.
            getUseCaseCallback().onSuccess(new ResponseValue(ConnectUserState.CONNECTION_CLOSED));
            FadFedLog.i(ConnectToUser.class.getName(), "Connection closed from client for, " + reason + " : " + code);
          }

          @Override public void onMessage(SocketMessageIncoming.MessageData messageData) {
            // The raw socket payload goes into ResponseObject.mMessage, not into the ChatMessage
            // field message, which the ack events fill.
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_MESSAGE, new ResponseObject(messageData));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onMessageError(String refId) {
            // The refId of the failed message is the whole error string, so a listener cannot tell
            // it apart from a socket error code by type alone.
            getUseCaseCallback().onError(refId);
          }

          @Override public void onMessageAckReceived(String refId, long timestamp) {
            // An ack carries only a ChatMessage with status 5 and the refId, and the refId is its
            // only link to the message it refers to. The timestamp is not forwarded.
            ChatMessage.Builder builder = new ChatMessage.Builder().status(5).refId(refId);
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_MESSAGE_ACK_RECEIVED, new ResponseObject(builder.build()));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onMessageAckSent(String refId, long timestamp) {
            // Same shape as the received ack but with status 4. Callers can tell the two apart by
            // ConnectUserState or by the status value.
            ChatMessage.Builder builder = new ChatMessage.Builder().status(4).refId(refId);
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_MESSAGE_ACK_SENT, new ResponseObject(builder.build()));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onMatched(SocketMessageIncoming.Matched matched) {
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_MATCHED, new ResponseObject(matched));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void userLeft() {
            // There is no payload, so getResponseObject returns null for this state, as it does
            // for CONNECTED, CONNECTION_CLOSED, ON_TYPING and ON_STATE_HANDLE.
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_USER_LEFT);
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onSession(SocketMessageIncoming.SessionData data) {
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_SESSION, new ResponseObject(data));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onTyping() {
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_TYPING);
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onStatus(SocketMessageIncoming.StatusData statusData) {
            ResponseValue responseValue = new ResponseValue(ConnectUserState.ON_STATUS, new ResponseObject(statusData));
            getUseCaseCallback().onSuccess(responseValue);
          }

          @Override public void onStateHandeling() {
            getUseCaseCallback().onSuccess(new ResponseValue(ConnectUserState.ON_STATE_HANDLE));
          }

          @Override public void onReportClasses(SocketMessageIncoming.SyncData syncData) {
            // Only sync data whose dataset is "reportclasses" is forwarded; any other dataset
            // produces no callback at all. syncData.data and its dataset must be non-null, since
            // equals is called on the dataset.
            if (syncData.data.dataset.equals("reportclasses")) {
              getUseCaseCallback().onSuccess(new ResponseValue(ConnectUserState.ON_REPORT_CLASSES, new ResponseObject(syncData)));
            }
          }

          @Override public void onBadWordFileUpdate(String word) {
            // The word string is stored in the badWordSyncJson field of the payload.
            getUseCaseCallback().onSuccess(new ResponseValue(ConnectUserState.ON_BAD_WORD_UPDATE, new ResponseObject(word)));
          }

          @Override public void onDataRequest(SocketMessageIncoming.DataRequest request) {
            // Data requests are posted to the default EventBus instead of the use-case callback,
            // so only subscribers for SocketMessageIncoming.DataRequest see them, and neither
            // onSuccess nor onError fires.
            EventBus.getDefault().post(request);
          }
        });
  }

  /**
   * Has one value for each event forwarded as success. Errors and data requests have no entry.
   */
  public enum ConnectUserState {
    CONNECTED, CONNECTION_CLOSED, ON_MESSAGE,
    ON_MESSAGE_ACK_RECEIVED, ON_MESSAGE_ACK_SENT,
    ON_USER_LEFT, ON_MATCHED, ON_SESSION, ON_TYPING, ON_STATUS, ON_REPORT_CLASSES,
    ON_STATE_HANDLE, ON_BAD_WORD_UPDATE
  }

  public static final class RequestValues implements UseCase.RequestValues {
    private String mSessionId;
    private String mUdid;
    private String mToken;

    public RequestValues(@NonNull String sessionId, @NonNull String udid, @NonNull String token) {
      mSessionId = sessionId;
      mUdid = udid;
      mToken = token;
    }

    public String getSessionId() {
      return mSessionId;
    }

    public String getUdid() {
      return mUdid;
    }

    public String getToken() {
      return mToken;
    }
  }

  /**
   * Pairs the event kind with an optional payload. responseObject stays null when the one-argument
   * constructor is used.
   */
  public static final class ResponseValue implements UseCase.ResponseValue {
    private ResponseObject responseObject;
    private ConnectUserState connectUserState;

    public ResponseValue(ConnectUserState connectUserState) {
      this.connectUserState = connectUserState;
    }

    public ResponseValue(ConnectUserState connectUserState, ResponseObject responseObject) {
      this.connectUserState = connectUserState;
      this.responseObject = responseObject;
    }

    public ResponseObject getResponseObject() {
      return responseObject;
    }

    public ConnectUserState getConnectUserState() {
      return connectUserState;
    }
  }

  /**
   * Each instance holds exactly one payload: each constructor sets a single field and leaves the
   * rest null, so readers pick the field that matches the ConnectUserState. As a non-static inner
   * class it needs an enclosing ConnectToUser instance, which the callback code supplies
   * implicitly.
   */
  public class ResponseObject {
    public ChatMessage message;
    public SocketMessageIncoming.SessionData session;
    public SocketMessageIncoming.Matched matched;
    public SocketMessageIncoming.MessageData mMessage;
    public SocketMessageIncoming.StatusData statusData;
    public SocketMessageIncoming.SyncData syncData;
    public String badWordSyncJson;

    public ResponseObject(SocketMessageIncoming.MessageData message) {
      this.mMessage = message;
    }

    public ResponseObject(ChatMessage message) {
      this.message = message;
    }

    public ResponseObject(SocketMessageIncoming.SessionData data) {
      this.session = data;
    }

    public ResponseObject(SocketMessageIncoming.StatusData data) {
      this.statusData = data;
    }

    public ResponseObject(SocketMessageIncoming.SyncData syncData) {
      this.syncData = syncData;
    }

    public ResponseObject(String badWordSyncJson) {
      this.badWordSyncJson = badWordSyncJson;
    }

    public ResponseObject(SocketMessageIncoming.Matched matched) {
      this.matched = matched;
    }
  }
}
