/*
 * Defines the contract between the chat feature and its backend: a health check, matchmaking, a
 * socket session for sending, resending and receiving messages, leaving and disconnecting, and
 * validation of premium purchases. Each operation reports its outcome through a nested callback
 * interface rather than a return value. connectSocket takes one SocketConnectCallback that
 * receives every server event of the session. These events run from connection, session and match
 * notices to typing, messages, acknowledgements, errors, status, sync data and bad-word file
 * updates.
 */
package sa.briletor.fadfedapp.data.source;

import androidx.annotation.NonNull;

import com.elvavan.body.PurchaseBody;
import com.elvavan.callback.PremiumPurchaseCallback;
import com.elvavan.callback.WefaqStatusCallback;

import java.util.ArrayList;

import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;

public interface ChatDataSource {

    void getChatHealth(@NonNull LoadStatusCallback loadTasksCallback);

    /**
     * Outcome is only success or error, with no data attached.
     */
    void findNewMatch(boolean resetData, String cause,FindMatchCallback findMatchCallback);

    void connectSocket(@NonNull String clientDeviceId,
                       @NonNull String token,
                       @NonNull String presenseToken,
                       @NonNull SocketConnectCallback connectCallback);

    void setUserTyping();

    /**
     * The result comes back as a ChatMessage through onMessageSend or onMessageFailed.
     */
    void sendMessage(String message, boolean encrypted, String messageId, SocketMessageCallback callback);

    /**
     * Takes a batch of pending messages, and results arrive through the same SocketMessageCallback
     * type that sendMessage uses.
     */
    void reSendMessage(ArrayList<PendingMessage> pendingMessageArrayList, SocketMessageCallback callback);

    void disconnectSocket(SocketDisconnectCallback disconnectCallback);

    void leaveChat();


    interface FindMatchCallback {

        void onSuccess();

        void onError();
    }

    interface LoadStatusCallback {
        void onSuccess(WefaqStatusCallback status);
        void onError(String message);
    }

    interface SocketConnectCallback {

        void onConnected();

        /**
         * Carries both the close reason text and a numeric code.
         */
        void connectionClosed(String reason, int code);

        void onSession(SocketMessageIncoming.SessionData sessionData);

        void onMatched(SocketMessageIncoming.Matched matched);

        void userLeft();

        void onTyping();

        void onStateHandeling();

        void onMessage(SocketMessageIncoming.MessageData messageData);

        void onSocketError(int errorCode);

        void onMessageError(String errorMessage);

        /**
         * Both acknowledgement events give a message id string and a timestamp in milliseconds.
         */
        void onMessageAckSent(String messageId, long timestampMs);

        void onMessageAckReceived(String messageId, long timestampMs);

        void onStatus(SocketMessageIncoming.StatusData statusData);

        void onReportClasses(SocketMessageIncoming.SyncData syncData);

        void onDataRequest(SocketMessageIncoming.DataRequest dataRequest);

        /**
         * Delivers the update as a String; turning it into patterns is left to the receiver.
         */
        void onBadWordFileUpdate(String badWordFileUpdate);
    }

    interface SocketMessageCallback {
        void onMessageSend(ChatMessage message);

        void onMessageFailed(ChatMessage message);

    }

    interface SocketDisconnectCallback {
        void onDisconnect();
        void onDisconnectError();
    }

    /**
     * Shares ValidateCallback with checkPremiumPurchase: success yields a PremiumPurchaseCallback
     * result object, and failure yields a message string.
     */
    void validatePremiumPurchase(
            String productId,
            String purchaseToken,
            String deviceId,
            PurchaseBody purchaseBody,
            ValidateCallback validateCallback);

    /**
     * The argument order differs from validatePremiumPurchase: here deviceId comes first, then
     * purchaseToken.
     */
    void checkPremiumPurchase(
            String deviceId,
            String purchaseToken,
            String purchaseId,
            ValidateCallback validateCallback);

    interface ValidateCallback {
        void onSuccess(PremiumPurchaseCallback validateResult);

        void onError(String errorMessage);
    }

}
