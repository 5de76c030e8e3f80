package sa.briletor.fadfedapp.ui.call

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.SessionDescription
import sa.briletor.fadfedapp.ChatTestBase.Companion.waitUntil
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.subscribingAtOnce
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.domain.AnswerRequest
import sa.briletor.fadfedapp.domain.CallRequest
import sa.briletor.fadfedapp.domain.ICERequest
import sa.briletor.fadfedapp.domain.LogInRequest
import sa.briletor.fadfedapp.domain.MatchRequest
import sa.briletor.fadfedapp.domain.SDPRequest
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences
import stubs.server.ChatServer

/**
 * A voice call between the app's user and a second user, through the replacement chat server. The
 * second user has its own socket (built as ChatServerTest builds it) and the app's WebRTCClient for
 * its side of the call.
 */
@RunWith(RobolectricTestRunner::class)
class CallActivityTest : ServerTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val system = shadowOf(app)
    private val subscriptions = CompositeDisposable()
    private val peerLifecycle = LifecycleRegistry(0L)
    private lateinit var peer: Peer
    private val opened = mutableListOf<Pair<ActivityController<CallActivity>, ServiceController<CallService>>>()

    /**
     * Closes what the test opened: call screens left registered for the process-wide CallEvent
     * broadcasts would hear the next test's call; CallService's onDestroy clears its call state.
     */
    @After
    fun tearDown() {
        opened.forEach { (screen, service) ->
            screen.pause().stop().destroy()
            service.destroy()
        }
        if (::peer.isInitialized) peer.media.stop {}
        subscriptions.dispose()
        peerLifecycle.onNext(Lifecycle.State.Destroyed)
    }

    /** The second user: logged in over REST, its socket open, its call media ready for [other]. */
    inner class Peer {
        private val module = FadFedComponent.FadFedModule()
        val socket: FadFedWebSocketService = Scarlet.Builder()
            .webSocketFactory(module.provideOkHttpClient(app))
            .addMessageAdapterFactory(module.provideGsonFactory())
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .lifecycle(peerLifecycle)
            .build()
            .create(FadFedWebSocketService::class.java)
        private val sessions = queue(socket.onSession())
        val matched = queue(socket.onMatched())
        val calls = queue(socket.onCall())
        val answers = queue(socket.onAnswer())
        val hangups = queue(socket.onHangup())
        val media = WebRTCClient()
        val states = LinkedBlockingQueue<IceConnectionState>()
        val udid: String
        lateinit var other: String

        init {
            AppPreferences.deviceId = "device-" + UUID.randomUUID()
            AppPreferences.sessionId = UUID.randomUUID().toString()
            AppPreferences.udid = null
            AppPreferences.token = null
            val login = module.provideFadFedApiService(app).logIn(LogInRequest()).blockingGet()
            AppPreferences.udid = login.udid
            AppPreferences.token = login.token
            udid = login.udid
            peerLifecycle.onNext(Lifecycle.State.Started)
            assertEquals("ready", sessions.next().state)
            // Offers are answered and answers applied, candidates go both ways, as CallService does.
            subscriptions.add(socket.onSDP().subscribe {
                val sdp = SessionDescription(SessionDescription.Type.fromCanonicalForm(it.type!!), it.sdp)
                if (it.type == "offer") media.answer(sdp) { answer -> socket.sendSDP(SDPRequest(other, answer)) }
                else media.setRemoteSdp(sdp)
            })
            subscriptions.add(socket.onICE().subscribe {
                media.addRemoteIce(IceCandidate(it.sdpMid, it.sdpMLineIndex!!, it.candidate))
            })
        }

        fun startMedia() {
            media.start(app, { socket.sendICE(ICERequest(other, it)) }, { states.add(it) })
        }
    }

    private fun <T : Any> queue(stream: Flowable<T>): LinkedBlockingQueue<T> {
        val queue = LinkedBlockingQueue<T>()
        subscriptions.add(stream.subscribe({ queue.add(it) }, {}))
        return queue
    }

    private fun <T> LinkedBlockingQueue<T>.next(): T {
        var item: T? = null
        waitUntil("a frame") { poll().also { item = it } != null }
        return item!!
    }

    /**
     * The second user, then the app's returning user with its socket open; the server pairs them in a
     * random chat (both ask for one), so each may call the other, and the app keeps the chat as
     * MatchFragment saves it once both accept.
     */
    private fun twoUsers(): String {
        peer = Peer()
        AppPreferences.deviceId = "device-" + UUID.randomUUID()
        AppPreferences.sessionId = UUID.randomUUID().toString()
        AppPreferences.udid = null
        AppPreferences.token = null
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("the app's socket") { ChatService.connected }
        ChatService.instance!!.fadFedWebSocketService.sendMatchRequest(MatchRequest("R", null, null, null, null))
        peer.socket.sendMatchRequest(MatchRequest("R", null, null, null, null))
        val matched = peer.matched.next()
        peer.other = matched.udid!!
        ChatService.instance!!.fadFedDatabase.chatDao().insertChat(Chat(udid = peer.udid, id = matched.chatId!!, name = "Omar"))
        peer.startMedia()
        return peer.other
    }

    /**
     * Opens the call screen from the app's intent, doing the system's part that Robolectric leaves
     * out: the screen's startService creates CallService and delivers the intent, and its binding
     * connects once the screen is up; the same connection bound again in onStart is not connected
     * twice. CallService's socket handlers are subscribed before the signalling starts.
     */
    private fun openCallScreen(intent: Intent): Pair<ActivityController<CallActivity>, ServiceController<CallService>> {
        val component = ComponentName(app, CallService::class.java)
        val service = subscribingAtOnce { Robolectric.buildService(CallService::class.java).create() }
        system.setComponentNameAndServiceForBindService(component, service.get().onBind(Intent()))
        val screen = Robolectric.buildActivity(CallActivity::class.java, intent).create()
        service.get().onStartCommand(generateSequence { system.nextStartedService }.first { it.component == component }, 0, 1)
        system.declareComponentUnbindable(component)
        screen.start().postCreate(null).resume().visible()
        return (screen to service).also { opened.add(it) }
    }

    /** As ChatFragment.startCall opens it. */
    private fun callScreenFor(udid: String) = Intent(app, CallActivity::class.java)
        .putExtra("udid", udid)
        .putExtra("isIncoming", false)

    private fun status(screen: ActivityController<CallActivity>) =
        screen.get().findViewById<TextView>(R.id.callStatus).text.toString()

    @Test
    fun placingACallReachesTheCallee() {
        val me = twoUsers()
        val (screen, service) = openCallScreen(callScreenFor(peer.udid))
        assertEquals(me, peer.calls.next().by)
        assertEquals(app.getString(R.string.outcoming_call), status(screen))
        assertNotNull("the ongoing-call notification", shadowOf(service.get()).lastForegroundNotification)
    }

    @Test
    fun answeringConnectsBoth() {
        val me = twoUsers()
        peer.socket.sendCall(CallRequest(me))
        waitUntil("ChatService opening the call screen") {
            system.peekNextStartedActivity()?.component?.className == CallActivity::class.java.name
        }
        // The caller is a stranger from a random chat, so the call is anonymous and answered at once.
        val (screen, _) = openCallScreen(system.nextStartedActivity)
        assertEquals(me, peer.answers.next().by)
        waitUntil("the callee's screen counting the call") { status(screen).matches(Regex("\\d\\d:\\d\\d")) }
        waitUntil("the caller connected") { IceConnectionState.CONNECTED in peer.states }
    }

    @Test
    fun hangingUpEndsItOnBoth() {
        val me = twoUsers()
        val (screen, service) = openCallScreen(callScreenFor(peer.udid))
        peer.calls.next()
        // The callee answers as CallActivity.acceptCall does: the answer, then its offer.
        peer.socket.sendAnswer(AnswerRequest(me))
        peer.media.offer { peer.socket.sendSDP(SDPRequest(me, it)) }
        waitUntil("the call connected") { service.get().duration > 0 }

        screen.get().findViewById<View>(R.id.actionHangup).performClick()
        val hangup = peer.hangups.next()
        assertEquals(listOf(me, "hangup"), listOf(hangup.by, hangup.reason))
        assertTrue(screen.get().isFinishing)
        waitUntil("CallService stopping itself") { shadowOf(service.get()).isStoppedBySelf }
    }
}
