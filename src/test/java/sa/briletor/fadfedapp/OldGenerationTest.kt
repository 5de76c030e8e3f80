package sa.briletor.fadfedapp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.Realm
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.api.RequestInterceptor
import sa.briletor.fadfedapp.service.ChatService
import socket.SocketManager

/**
 * The older Java generation against the replacement chat server (MainActivityTest's pattern): its
 * screens talk through socket.SocketManager, and its Realm store starts empty for each test; a
 * second user of the server is a [ChatTestBase.Peer].
 */
abstract class OldGenerationTest : ChatTestBase() {

    @Before
    fun emptyStore() {
        Realm.deleteRealm(Realm.getDefaultConfiguration())
    }

    @After
    fun stopSockets() {
        SocketManager.get().stopSocket()
    }

    fun waitFor(what: String, millis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) settle(50)
        assertTrue("waited for $what", condition())
    }

    /**
     * The profile the server keeps for this device's user, as a second connection with the app's
     * own credentials receives it ("@profile" sync); that connection then takes the user over.
     */
    fun serverProfile(): JsonObject {
        val frames = LinkedBlockingQueue<String>()
        val client = OkHttpClient.Builder().addInterceptor(RequestInterceptor(FadFedApplication.get())).build()
        val ws = client.newWebSocket(Request.Builder().url(server.url()).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                frames.add(text)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                frames.add("[\"failed\",\"$t\"]")
            }
        })
        try {
            while (true) {
                val frame = JsonParser.parseString(frames.poll(10, TimeUnit.SECONDS) ?: error("no profile")).asJsonArray
                val sync = if (frame[0].asString == "sync") frame[1].asJsonObject["data"].asJsonObject else continue
                if (sync["dataset"].asString == "@profile") return sync["data"].asJsonObject
            }
        } finally {
            ws.close(1000, null)
        }
    }
}
