/*
 * Runs a ChatServer on a free local port and drives it with clients built from the app's own
 * module. Each test creates Clients one after another; each logs in over REST and waits for its
 * socket's ready session. Every socket stream feeds a blocking queue, so assertions read events in
 * arrival order with a 10 s limit. tearDown disposes the subscriptions, destroys every client
 * lifecycle, closes the server and clears the address property.
 */
package stubs.server

import android.app.Application
import com.elvavan.PurchaseApi
import org.robolectric.RuntimeEnvironment
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AcceptConversationRequest
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.LeaveRequest
import sa.briletor.fadfedapp.domain.LogInRequest
import sa.briletor.fadfedapp.domain.MatchRequest
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.TestBlockRequest
import sa.briletor.fadfedapp.domain.UpdateUserRequest
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.utils.AppPreferences

/**
 * The replacement chat server, through the app's own Retrofit and Scarlet services built from
 * FadFedComponent.FadFedModule, over real sockets on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatServerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * One module instance supplies the OkHttp client, Gson adapter and REST service for every
     * client.
     */
    private val module = FadFedComponent.FadFedModule()
    private val subscriptions = CompositeDisposable()
    /**
     * Each client registers its lifecycle here, so tearDown can close every socket.
     */
    private val lifecycles = mutableListOf<LifecycleRegistry>()
    private lateinit var server: ChatServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; url() reports the real one.
        server = ChatServer.start(0)
        // The server's address goes into a system property before any client is built, so the
        // module's services connect to it.
        System.setProperty("fadfed.server", server.url())
        // The preferences are set up before any Client writes its device id or session into them.
        AppPreferences.setup(app)
    }

    @After
    fun tearDown() {
        // Disposing first stops the queues from receiving while the sockets close.
        subscriptions.dispose()
        // Destroyed ends each Scarlet connection.
        lifecycles.forEach { it.onNext(Lifecycle.State.Destroyed) }
        server.close()
        System.clearProperty("fadfed.server")
    }

    /**
     * One app install: it logs in over REST, then opens its socket. Both read the device id, session
     * and token from the shared AppPreferences, so the next client may change them only once this
     * one's session is ready.
     */
    inner class Client(name: String) {
        private val lifecycle = LifecycleRegistry(0L).also { lifecycles.add(it) }
        /**
         * Built with the module's OkHttp client and Gson adapter, so the socket uses the same
         * configuration as the REST service.
         */
        val socket: FadFedWebSocketService = Scarlet.Builder()
            .webSocketFactory(module.provideOkHttpClient(app))
            .addMessageAdapterFactory(module.provideGsonFactory())
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .lifecycle(lifecycle)
            .build()
            .create(FadFedWebSocketService::class.java)
        /**
         * The streams are subscribed before the lifecycle starts, so the ready session sent at
         * connect is queued, not missed.
         */
        val sessions = queue(socket.onSession())
        val matched = queue(socket.onMatched())
        val messages = queue(socket.onMessage())
        val acks = queue(socket.onAck())
        val leaves = queue(socket.onLeave())
        val statuses = queue(socket.onStatus())
        val udid: String

        init {
            // A new device id and a random session make this a separate install.
            AppPreferences.deviceId = "device-$name"
            AppPreferences.sessionId = UUID.randomUUID().toString()
            // The previous client's udid and token are cleared, so the login and handshake use
            // only this client's values.
            AppPreferences.udid = null
            AppPreferences.token = null
            // blockingGet waits for the login response on the test thread.
            val login = module.provideFadFedApiService(app).logIn(LogInRequest()).blockingGet()
            AppPreferences.udid = login.udid
            AppPreferences.token = login.token
            udid = login.udid
            // Started opens the socket, which reads the udid and token just stored.
            lifecycle.onNext(Lifecycle.State.Started)
            // Blocks for up to 10 s for the server's first session message.
            val session = sessions.next()
            assertEquals(listOf("ready", udid), listOf(session.state, session.udid))
        }
    }

    /**
     * Stream errors are swallowed; a failed stream shows up later as a next() timeout.
     */
    private fun <T : Any> queue(stream: Flowable<T>): LinkedBlockingQueue<T> {
        val queue = LinkedBlockingQueue<T>()
        subscriptions.add(stream.subscribe({ queue.add(it) }, {}))
        return queue
    }

    /**
     * poll returns null after 10 s, which becomes an assertion failure that names the wait.
     */
    private fun <T> LinkedBlockingQueue<T>.next(): T =
        poll(10, TimeUnit.SECONDS) ?: throw AssertionError("nothing arrived within 10 s")

    /** Both ask for a random chat and are paired with each other; returns the chat id. */
    private fun match(a: Client, b: Client): String {
        // "R" with no filters is a plain random match request from each side.
        a.socket.sendMatchRequest(MatchRequest("R", null, null, null, null))
        b.socket.sendMatchRequest(MatchRequest("R", null, null, null, null))
        val toA = a.matched.next()
        val toB = b.matched.next()
        // The check packs three facts into one comparison: each client is told the other's udid,
        // and both get the same chat id.
        assertEquals(listOf(b.udid, a.udid, toA.chatId), listOf(toA.udid, toB.udid, toB.chatId))
        return toA.chatId!!
    }

    @Test
    fun matchedClientsExchangeAMessageWithItsAck() {
        val a = Client("a")
        val b = Client("b")
        val chatId = match(a, b)
        a.socket.acceptRandomChat(AcceptConversationRequest(chatId))
        // One side's accept reaches the other through the matched stream with accepted set.
        assertTrue(b.matched.next().accepted)
        b.socket.acceptRandomChat(AcceptConversationRequest(chatId))
        assertTrue(a.matched.next().accepted)

        val sent = Message("m-1", System.currentTimeMillis(), a.udid, b.udid, AckStatus.PENDING.value, false, "hello", "message")
        // sendMessage returns whether the frame was queued on the socket.
        assertTrue(a.socket.sendMessage(sent))
        val received = b.messages.next()
        assertEquals(listOf("m-1", a.udid, "hello"), listOf(received.id, received.udid, received.content))
        // The server itself acks delivery to the sender as RECEIVED, with the recipient as by.
        val delivered = a.acks.next()
        assertEquals(listOf("m-1", AckStatus.RECEIVED.value, b.udid), listOf(delivered.messageId, delivered.status, delivered.by))

        // The recipient's READ ack reaches the sender as a second ack for the same message.
        b.socket.sendAck(SendAckRequest(received.id, AckStatus.READ.value))
        val read = a.acks.next()
        assertEquals(listOf("m-1", AckStatus.READ.value, b.udid), listOf(read.messageId, read.status, read.by))
    }

    @Test
    fun leavingEndsTheChatForTheOther() {
        val a = Client("a")
        val b = Client("b")
        val chatId = match(a, b)
        a.socket.sendLeaveRequest(LeaveRequest(chatId))
        assertEquals(chatId, b.leaves.next().chatId)
    }

    /**
     * Where the server disagreed with the app: a paid match pushed the charged balance at accept (the
     * app subtracts it itself), a random chat's id lacked "anon-", the old GET api/purchases went unserved.
     */
    @Test
    fun aPaidRandomChatIsAnonymousAndPushesNoBalanceAndTheOldPurchaseListOwnsNothing() {
        val a = Client("a")
        val b = Client("b")
        // The REST service uses the current preferences, which belong to b, the last client
        // created.
        module.provideFadFedApiService(app).updateUser(UpdateUserRequest(gender = "f")).blockingGet() // as b, the last in
        // a filters by gender "f", which makes this match paid; b, now "f", matches it.
        a.socket.sendMatchRequest(MatchRequest("R", "f", null, null, null))
        b.socket.sendMatchRequest(MatchRequest("R", null, null, null, null))
        val chatId = a.matched.next().chatId!!
        assertTrue(chatId, chatId.startsWith("anon-"))

        // Drains the status sent at connect, so the next status read is the one after accept.
        a.statuses.next() // the one at connect
        a.socket.acceptRandomChat(AcceptConversationRequest(chatId))
        // The block test makes the server push a status, carrying the balance after the charge.
        a.socket.sendTestBlockRequest(TestBlockRequest())
        val next = a.statuses.next()
        // The balance is 15 coins, and blockEnd is set by the block test.
        assertEquals("charged, but told first by the next status", listOf(15L, true), listOf(next.coins, next.blockEnd!! > 0))

        // The old purchase list endpoint, called for a's udid.
        val purchases = PurchaseApi.getInstance(a.udid, "token", "nonce").api.returnPurchases().execute().body()
        // One entry whose expiry is null, which the assertion message treats as not premium.
        assertEquals("one entry without expiry: not premium", listOf(null), purchases?.map { it.expirationTime })
    }
}
