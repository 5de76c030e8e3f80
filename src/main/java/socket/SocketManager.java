package socket;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.api.RequestInterceptor;
import sa.briletor.fadfedapp.data.source.events.CallEvent;
import sa.briletor.fadfedapp.data.source.events.SocketConnectionEvent;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.GeneralUtils;

/**
 * The old generation's chat socket. It sends the frames SocketMessageOutgoing builds over one
 * websocket to the app's server (the "fadfed.server" setting when given), with the same handshake
 * as the new generation's socket, and posts what it receives on the EventBus as the types
 * SocketMessageIncoming reads and the old screens subscribe to.
 */
public class SocketManager {

    private static final String TAG = SocketManager.class.getSimpleName();
    private static final String DEFAULT_SERVER = "wss://v2.chat-service.example";

    /** True while the socket is open. */
    public static volatile boolean isServiceRunning;

    private static SocketManager instance;

    private final OkHttpClient client;
    private WebSocket webSocket;

    private SocketManager() {
        client = new OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor(FadFedApplication.get()))
                .build();
    }

    public static synchronized SocketManager get() {
        if (instance == null) instance = new SocketManager();
        return instance;
    }

    private synchronized WebSocket socket() {
        if (webSocket == null) {
            String server = System.getProperty("fadfed.server", DEFAULT_SERVER);
            webSocket = client.newWebSocket(new Request.Builder().url(server).build(), new Listener());
        }
        return webSocket;
    }

    /** Queues the frame on the socket, opening it first when needed; false if it can't be sent. */
    public boolean sendSocketMessage(String message) {
        FadFedLog.i(TAG, "send: " + message);
        return socket().send(message);
    }

    public synchronized void stopSocket() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        isServiceRunning = false;
    }

    public void isAgreementAccepted(boolean accepted) {
        if (accepted) GeneralUtils.agreementAccepted(FadFedApplication.get());
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            isServiceRunning = true;
            EventBus.getDefault().post(new SocketConnectionEvent.Builder().isOpen(true).build());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            FadFedLog.i(TAG, "received: " + text);
            Object event = read(text);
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

        private void closed(WebSocket socket, boolean failed) {
            synchronized (SocketManager.this) {
                if (webSocket == socket) webSocket = null;
            }
            isServiceRunning = false;
            EventBus.getDefault().post(new SocketConnectionEvent.Builder()
                    .isClosed(!failed).isFailed(failed).build());
        }
    }

    /** The event a ["name", body] frame carries, or null for a frame the old screens don't take. */
    static Object read(String text) {
        JsonElement frame = JsonParser.parseString(text);
        if (!frame.isJsonArray() || frame.getAsJsonArray().size() < 2) return null;
        JsonArray array = frame.getAsJsonArray();
        String body = array.get(1).toString();
        switch (array.get(0).getAsString()) {
            case "message":
                return SocketMessageIncoming.getMessageData(body);
            case "ack":
                return SocketMessageIncoming.getAckData(body);
            case "datareq":
                return SocketMessageIncoming.getDataReqData(body);
            case "sdp": {
                SocketMessageIncoming.SDP sdp = SocketMessageIncoming.getSDP(body);
                return new CallEvent.SDP(sdp.data != null && "offer".equals(sdp.data.type),
                        sdp.data == null ? null : sdp.data.sdp, sdp.by);
            }
            case "ice": {
                SocketMessageIncoming.ICE ice = SocketMessageIncoming.getICE(body);
                SocketMessageIncoming.ICEObject d = ice.data;
                return d == null ? null : new CallEvent.ICE(d.candidate, d.sdpMid, d.sdpMLineIndex, d.type, ice.by);
            }
            case "hangup":
                return new CallEvent.Hangup();
            default:
                return null;
        }
    }
}
