/*
 * Gives the app one shared ChatDataSource whose overrides all have empty bodies. Each purchase,
 * socket, matching and messaging call returns at once, and none of the callbacks passed in is ever
 * invoked, so a caller waiting on one gets no reply from this source. The private constructor
 * leaves getInstance as the only way to obtain it.
 */
package sa.briletor.fadfedapp.data.source.local;

import androidx.annotation.NonNull;

import com.elvavan.body.PurchaseBody;

import java.util.ArrayList;

import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;

public class ChatLocalDataSource implements ChatDataSource {

    private static ChatLocalDataSource INSTANCE;

    private ChatLocalDataSource() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ChatLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void validatePremiumPurchase(String baseUrl, String userToken, String userUdid, PurchaseBody purchaseBody, ValidateCallback callback) {
    }

    @Override
    public void checkPremiumPurchase(String baseUrl, String userToken, String userUdid, ValidateCallback callback) {
    }

    @Override
    public void connectSocket(@NonNull String socketUrl, @NonNull String userToken, @NonNull String userUdid, @NonNull SocketConnectCallback callback) {

    }

    @Override
    public void findNewMatch(boolean isPremium, String matchType, FindMatchCallback callback) {
    }

    @Override
    public void leaveChat() {
    }

    @Override
    public void getChatHealth(@NonNull LoadStatusCallback callback) {
    }

    @Override
    public void reSendMessage(ArrayList<PendingMessage> pendingMessages, SocketMessageCallback callback) {
    }

    @Override
    public void sendMessage(String refId, boolean isNewUser, String ava, SocketMessageCallback callback) {
    }

    @Override
    public void setUserTyping() {
    }

    @Override
    public void disconnectSocket(SocketDisconnectCallback callback) {

    }
}
