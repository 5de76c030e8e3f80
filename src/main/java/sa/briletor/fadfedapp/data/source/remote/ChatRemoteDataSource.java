/*
 * Lazily created single instance of the remote chat data source, handed out through getInstance
 * and implementing the ChatDataSource contract for health checks, socket connection, matching,
 * messaging, typing, leaving and premium purchase validation.
 */
package sa.briletor.fadfedapp.data.source.remote;

import androidx.annotation.NonNull;

import com.elvavan.body.PurchaseBody;

import java.util.ArrayList;

import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;

public class ChatRemoteDataSource implements ChatDataSource {

    /**
     * Holds the one shared instance; it stays null until the first getInstance call creates it.
     */
    private static ChatRemoteDataSource INSTANCE;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ChatRemoteDataSource getInstance() {
        if (INSTANCE == null) {

            INSTANCE = new ChatRemoteDataSource();

        }
        return INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ChatRemoteDataSource(){

    }


    @Override
    public void getChatHealth(@NonNull LoadStatusCallback loadStatusCallback) {

    }

    @Override
    public void connectSocket(@NonNull String deviceId, @NonNull String username, @NonNull String purchaseID, @NonNull SocketConnectCallback socketConnectCallback) {

    }

    @Override
    public void disconnectSocket(SocketDisconnectCallback socketDisconnectCallback) {

    }

    @Override
    public void findNewMatch(boolean reset, String userUdid, FindMatchCallback findMatchCallback) {

    }

    @Override
    public void sendMessage(String message, boolean isTemp, String identifier, SocketMessageCallback socketMessageCallback) {

    }

    @Override
    public void reSendMessage(ArrayList<PendingMessage> msgList, SocketMessageCallback socketMessageCallback) {

    }

    @Override
    public void setUserTyping() {

    }

    @Override
    public void leaveChat() {

    }

    @Override
    public void validatePremiumPurchase(String purchaseToken, String orderId, String udId, PurchaseBody purchaseBody, ValidateCallback validateCallback) {

    }

    @Override
    public void checkPremiumPurchase(String purchaseToken, String orderId, String udId, ValidateCallback validateCallback) {

    }
}
