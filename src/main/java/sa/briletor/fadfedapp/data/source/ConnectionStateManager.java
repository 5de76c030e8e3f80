package sa.briletor.fadfedapp.data.source;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;

/**
 * this class will be used to hold the internal states of connection, its a singleton
 * status: this class is needed as we need to serialize the internal vars.
 */
public class ConnectionStateManager {
    /**
     * Created on first getInstance, which reads SharedPreferences through FadFedApplication.
     */
    private static ConnectionStateManager INSTANCE;
    /**
     * action of user, may be outdated
     */
    public enum UserActions {
        LEAVE, CHAT, HOME, REPORT, FIND_MATCH, NORMAL
    }

    private String topic;
    /**
     * Held in memory only. It is not part of the saved state, so it is lost when the process ends.
     */
    private ArrayList<String> queuedMessages;
    private SocketMessageOutgoing.Gender gender;

    /**
     * Hold all queued command for websocket connection for this app
     */
    public ArrayList<String> getQueuedMessages() {
        return queuedMessages;
    }

    public FadFedState getFadFedState() {
        return fadFedState;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    private FadFedState fadFedState;
    private String TAG = ConnectionStateManager.class.getSimpleName();

    /**
     * Load the local saved state
     */
    private ConnectionStateManager() {
        queuedMessages = new ArrayList<>();
        fadFedState = getLocalState();
        // With nothing saved, the state starts empty.
        if (fadFedState == null) {
            fadFedState = new FadFedState();
        }
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @return the {@link ConnectionStateManager} instance
     */
    public static ConnectionStateManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConnectionStateManager();
        }
        return INSTANCE;
    }

    @SuppressWarnings("all")
    public class FadFedState {
        private String chatId;
        private String matchedUserUdid;
        private String sessionId;
        private String serverId;
        private boolean socketConnected;
        private boolean otherUserPremium;
        /**
         * Kept as the enum name string so the saved JSON stores it as text. getUserAction converts
         * it back.
         */
        private String userAction;

        public boolean isOtherUserPremium() {
            return otherUserPremium;
        }


        public String getSessionId() {
            return sessionId;
        }

        public String getServerId() {
            return serverId;
        }

        public String getChatId() {
            return chatId;
        }

        public String getMatchedUserUdid() {
            // toString writes null as the quoted text "null", so a reloaded state holds that
            // string. It is turned back into null here.
            if (matchedUserUdid != null && matchedUserUdid.equals("null")) {
                matchedUserUdid = null;
            }
            return matchedUserUdid;
        }

        public boolean isSocketConnected() {
            return socketConnected;
        }

        public UserActions getUserAction() {
            // A missing value or the text "null" becomes NORMAL and is written back to the field.
            // Any other unknown name makes valueOf throw IllegalArgumentException.
            if (userAction == null || userAction.equals("null")) userAction = UserActions.NORMAL.toString();
            return UserActions.valueOf(userAction);
        }

        //written by hand as JSON, read back with gson
        @Override
        public String toString() {
            // otherUserPremium is not written, so a reloaded state has it false. Other null fields
            // reload as the text "null".
            return "{" +
                    "\"chatId\":\"" + chatId  +
                    "\",\"matchedUserUdid\":\"" + matchedUserUdid +
                    "\",\"sessionId\":\"" + sessionId +
                    "\",\"serverId\":\"" + serverId +
                    "\",\"socketConnected\":" + socketConnected +
                    ",\"userAction\":\"" + userAction +
                    "\"}";
        }
    }

    /**
     * this will be triggered when connection is established on the level of state
     */
    public void socketConnected() {
        Log.i(TAG, "socketConnected");
        fadFedState.socketConnected = true;
        saveStateLocally();
    }

    /**
     * this will be triggered when the socket is closed
     */
    public void socketDisconnected() {
        Log.i(TAG, "socketDisconnected");
        fadFedState.socketConnected = false;
        saveStateLocally();
    }

    /**
     * set the chatId of current new establised chat
     */
    public void setChatId(String chatId) {
        fadFedState.chatId = chatId;
        saveStateLocally();
    }

    public void setOtherUserPremium(boolean otherUserPremium) {
        fadFedState.otherUserPremium = otherUserPremium;
        saveStateLocally();
    }

    public void setSessionId(String sessionId) {
        fadFedState.sessionId = sessionId;
        saveStateLocally();
    }

    public void setServerId(String serverId) {
        fadFedState.serverId = serverId;
        saveStateLocally();
    }

    /**
     * update the udid of the matched user
     */
    public void setMatchedUserUdid(String udid) {
        Log.e(TAG, "setMatchedUserUdid: " + udid);
        fadFedState.matchedUserUdid = udid;
        saveStateLocally();
    }

    public void setUserAction(UserActions action) {
        Log.e(ConnectionStateManager.class.getSimpleName(), "" + action.toString());
        fadFedState.userAction = action.toString();
        saveStateLocally();
    }

    /**
     * save the state to shared preferences as json
     */
    private void saveStateLocally() {
        // Every setter rewrites the whole state under the "FADFAD_STATE" key read by
        // getLocalState. apply() writes in the background.
        FadFedApplication.get().getApplicationContext().getSharedPreferences(FadFedApplication.get().getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("FADFAD_STATE", fadFedState.toString())
                .apply();
    }

    /**
     * load the state locally
     */
    private FadFedState getLocalState() {
        String savedJson = FadFedApplication.get().getApplicationContext().getSharedPreferences(FadFedApplication.get().getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                .getString("FADFAD_STATE", null);
        if (savedJson == null) return null;
        return new Gson().fromJson(savedJson, FadFedState.class);
    }

    /**
     * get the initial state of the app, this wont clear the variable for storage, it only sets matchedUserUdid to null
     */
    public void setHomeScreenState() {
        // Only the matched udid is cleared. The chat, session and server ids stay.
        setMatchedUserUdid(null);
    }

    /**
     * reset the state and save it
     */
    public void reinit() {
        // The queue, topic and match gender are kept. Only the saved state is reset.
        fadFedState = new FadFedState();
        saveStateLocally();
    }

    public void setMatchGender(SocketMessageOutgoing.Gender gedner) {
        // Held in memory only and not saved with the state.
        this.gender = gedner;
    }

    public SocketMessageOutgoing.Gender getMatchingGender() {
        return gender;
    }
}
