package sa.briletor.fadfedapp

import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.tinder.scarlet.Lifecycle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatFragment
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.makeToken

/**
 * What the chat tests share: the replacement server (one per test class), the app's returning user
 * launched on MainActivity, and a second user of the server ([Peer]) on a websocket of its own.
 */
abstract class ChatTestBase : ServerTest() {

    companion object {
        /** Runs the main looper and background threads until [done] holds, or fails after [millis]. */
        fun waitUntil(what: String, millis: Long = 60_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + millis
            while (!done()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                settle(40)
            }
        }
    }

    private val peers = mutableListOf<Peer>()
    private var app: MainActivity? = null

    /** Every socket of the test is closed, so no user of it is left waiting in the server's queue. */
    @After
    fun closeScreens() {
        app?.lifecycleRegistry?.onNext(Lifecycle.State.Stopped.AndAborted)
        peers.forEach { it.close() }
        settle(300)
    }

    /** The app user's id on the server, from its session. */
    lateinit var appUdid: String

    /** A returning user (an install of its own) on the conversations tab, its socket open and its status synced. */
    fun launch(): MainActivity {
        AppPreferences.deviceId = "app-" + UUID.randomUUID()
        ChatService.instance!!.let { it.subscriptions.add(it.fadFedWebSocketService.onSession().subscribe { s -> appUdid = s.udid!! }) }
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app = activity
        waitUntil("the socket session and status") { ChatService.connected && AppPreferences.diamonds != 0L }
        return activity
    }

    fun peer(name: String, gender: String = "f", country: String = "SA") = Peer(name, gender, country).also { peers.add(it) }

    fun MainActivity.nav() = findNavController(R.id.nav_host_fragment)

    fun MainActivity.destination() = nav().currentDestination?.id

    /** The fragment the navigation host shows now. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> MainActivity.shown(): T =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as T

    fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        settle(200)
    }

    fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(200)
    }

    /**
     * The way a user starts a chat: the matching tab, "all genders", the peer found and shown, both
     * accept. Returns the chat screen.
     */
    fun MainActivity.matchWith(peer: Peer): ChatFragment {
        tab(R.id.navigation_matching)
        shown<Fragment>().requireView().click(R.id.genderAll)
        if (ShadowDialog.getLatestDialog()?.isShowing == true) confirm() // asked first to leave the open random chat
        waitUntil("the match screen") { destination() == R.id.matchFragment }
        val chatId = peer.match()
        waitUntil("the peer's card") { shown<Fragment>().view?.findViewById<View>(R.id.acceptanceCard)?.visibility == View.VISIBLE }
        shown<Fragment>().requireView().click(R.id.acceptConversation)
        peer.send("accept", """{"chatId":"$chatId"}""")
        waitUntil("the chat screen") { destination() == R.id.chatFragment && shown<Fragment>().view != null }
        return shown()
    }

    /** A matched stranger who accepts the app user's friend request: the chat screen as friends. */
    fun MainActivity.friendChatWith(peer: Peer): ChatFragment {
        val chat = matchWith(peer)
        chat.binding.toolbar.menu.performIdentifierAction(R.id.action_add_friend, 0)
        settle(300)
        peer.send("ack", """{"ref":"${peer.next("message")["id"].asString}","status":"accept"}""")
        waitUntil("the friends' composer") { chat.binding.recordView.visibility == View.VISIBLE }
        return chat
    }

    /** The chat screen's back arrow, which returns to the conversations tab. */
    fun MainActivity.backFromChat() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitUntil("the conversations tab") { shown<Fragment>().view?.findViewById<View>(R.id.conversationsRecyclerView) != null }
    }

    /** A row of [list] swiped away to the left, as its ItemTouchHelper reports it. */
    fun swipe(list: RecyclerView, position: Int) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
        settle(200)
    }

    /** The positive button of the dialog showing now. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(300)
    }

    /** A second user of the server, speaking the frames the app's adapters read and write. */
    inner class Peer(name: String, gender: String, country: String) {
        private val frames = mutableListOf<JsonArray>()
        private val messageIds = mutableSetOf<String>()
        private val ws: WebSocket
        val udid: String
        lateinit var chatId: String

        init {
            val sid = UUID.randomUUID().toString()
            val devid = "peer-" + UUID.randomUUID()
            val url = server.url().toHttpUrl().newBuilder().addPathSegment("@fadfedx")
                .addQueryParameter("session-id", sid).addQueryParameter("devid", devid)
                .addQueryParameter("udid", "").addQueryParameter("token", makeToken(sid, devid)).build()
            ws = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val frame = JsonParser.parseString(text).asJsonArray
                    // A message the app sends again under its id (ChatService's retry of a pending one) is
                    // one message, as the app's own receiver takes it.
                    if (frame[0].asString == "message" && frame[1].asJsonObject["id"]?.let { !messageIds.add(it.asString) } == true) return
                    synchronized(frames) { frames.add(frame) }
                }
            })
            udid = next("session")["udid"].asString
            send("sync", """{"dataset":"@profile","op":"set","id":"p","data":{"name":"$name","gender":"$gender","configuration":{"countryCode":"$country"}}}""")
            next("ack")
        }

        fun send(event: String, body: String) {
            ws.send("[\"$event\",$body]")
            settle(100)
        }

        /** The body of the next frame of [event] (and [where]) not read yet; other frames stay unread. */
        fun next(event: String, millis: Long = 30_000, where: (JsonObject) -> Boolean = { true }): JsonObject {
            var found: JsonObject? = null
            waitUntil("a \"$event\" frame from the server", millis) {
                synchronized(frames) {
                    val i = frames.indices.firstOrNull { frames[it][0].asString == event && where(frames[it][1].asJsonObject) }
                    if (i != null) {
                        found = frames[i][1].asJsonObject
                        frames[i] = JsonArray().apply { add("read") }
                    }
                    i != null
                }
            }
            return found!!
        }

        /** Whether a frame of [event] (and [where]) came, without waiting. */
        fun got(event: String, where: (JsonObject) -> Boolean = { true }) =
            synchronized(frames) { frames.any { it[0].asString == event && where(it[1].asJsonObject) } }

        /** Asks for a random chat and returns the chat id once matched. */
        fun match(): String {
            send("match", """{"algo":"R"}""")
            val matched = next("matched")
            chatId = matched["chatId"].asString
            return chatId
        }

        fun say(text: String, id: String = UUID.randomUUID().toString()): String {
            send("send", """{"to":"$appUdid","id":"$id","ts":${System.currentTimeMillis()},"content":"$text"}""")
            return id
        }

        fun close() {
            ws.close(1000, null)
        }
    }
}
