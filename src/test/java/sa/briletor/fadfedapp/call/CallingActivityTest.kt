/*
 * Tests the voice call screen against the test server, with a Peer on its own websocket as the
 * other end. matchedPeer empties Realm and has the app's old SocketManager and the peer both ask
 * for a random match. It takes the app's udid from the peer's matched frame and stores the peer as
 * a contact. callScreen then opens CallingActivity with the peer's udid and a call state, and each
 * test checks the frames the peer receives. The full call test plays the other end with a WebRTC
 * PeerConnection: it answers the app's offer, trades ICE candidates through peer.send and
 * peer.next, and waits for the call clock.
 */
package sa.briletor.fadfedapp.call

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.callingfeature.AudioCalling
import com.google.gson.JsonObject
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.source.DatabaseRepository
import sa.briletor.fadfedapp.data.source.model.ContactData
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing
import socket.SocketManager

/** The old voice call: the app's end picks up, and its signalling goes to a second end through the server. */
@RunWith(RobolectricTestRunner::class)
class CallingActivityTest : ChatTestBase() {

    /**
     * Closes the call layer and the old socket after each test; ChatTestBase's teardown only stops
     * MainActivity's lifecycle and closes the peers.
     */
    @After
    fun closeOldSocket() {
        AudioCalling.instance().close()
        SocketManager.get().stopSocket()
    }

    /** The peer's own connection (the stand-in WebRTC); its candidates are kept for the test to send. */
    private fun peerConnection(candidates: MutableList<IceCandidate>): PeerConnection {
        // initialize must run before the factory is built; it is repeated for each connection the
        // test makes.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions())
        return PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(
            PeerConnection.RTCConfiguration(listOf()), object : PeerConnection.Observer {
                override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
                override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {}
                override fun onIceConnectionReceivingChange(receiving: Boolean) {}
                override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
                // Called on a WebRTC thread, so the list is guarded by its own lock, which the
                // test also takes when reading it.
                override fun onIceCandidate(candidate: IceCandidate) { synchronized(candidates) { candidates.add(candidate) } }
                override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
                override fun onAddStream(stream: MediaStream?) {}
                override fun onRemoveStream(stream: MediaStream?) {}
                override fun onDataChannel(dataChannel: DataChannel?) {}
                override fun onRenegotiationNeeded() {}
            })
    }

    /**
     * A no-op observer, open so a test can override only onCreateSuccess, as the answer step does.
     */
    private open class Sdp : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) {}
    }

    /** The server relays calls between users who share a chat: the app's old socket and the peer match. */
    private fun matchedPeer(): Peer {
        // Every MediaPlayer reports a 3000 ms duration and no preparation delay, so any media the
        // call screen plays has known info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // An empty Realm leaves the contact added below as the only one.
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        // The app's old socket and the peer both ask for algorithm R, so the server pairs them and
        // they share a chat, which call relaying requires.
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.matchUser("R"))
        val peer = peer("Lina")
        peer.send("match", """{"algo":"R"}""")
        // The peer's matched frame names the other side, so its udid is the app's; appUdid is set
        // here because these tests do not call launch().
        appUdid = peer.next("matched")["udid"].asString
        // The contact lets the call screen show a name for the peer's udid; the pick-up test
        // expects Lina in callerNameInfo.
        DatabaseRepository.getInstance().addNewContact(
            ContactData.Builder().udid(peer.udid).userName("Lina").contactType(ContactData.TYPE_CONTACT).build())
        return peer
    }

    /**
     * The CALL_STATE_KEY extra selects INITIATE or INCOMING; setup() runs the full lifecycle, so
     * the screen acts on it at once.
     */
    private fun callScreen(peer: Peer, state: CallingActivity.CallState): CallingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CallingActivity::class.java)
            .putExtra(CallingActivity.CALLER_UDID_KEY, peer.udid)
            .putExtra(CallingActivity.CALL_STATE_KEY, state)
        return Robolectric.buildActivity(CallingActivity::class.java, intent).setup().get()
    }

    @Test
    fun anOutgoingCallRingsThePeer() {
        val peer = matchedPeer()
        callScreen(peer, CallingActivity.CallState.INITIATE)
        // The outgoing call reaches the peer as a call frame whose by field is the app's udid.
        assertEquals(appUdid, peer.next("call")["by"].asString)
    }

    @Test
    fun anIncomingCallLeftRingingEndsAndHangsUpOnThePeer() {
        val peer = matchedPeer()
        val activity = callScreen(peer, CallingActivity.CallState.INCOMING)
        // Neither picked up nor rejected for the whole ringing time (30 seconds).
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        // After the ringing time the screen finishes by itself and sends a hangup to the peer.
        assertTrue(activity.isFinishing)
        assertEquals(appUdid, peer.next("hangup")["by"].asString)
    }

    @Test
    fun pickedUpCallOffersAndConnectsThroughTheServerUntilThePeerHangsUp() {
        val peer = matchedPeer()
        // The peer's incoming call, opened as the push opens it: ringing on the pick-up screen.
        val activity = callScreen(peer, CallingActivity.CallState.INCOMING)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pickScreenLayout).visibility)
        assertEquals("Lina", activity.findViewById<TextView>(R.id.callerNameInfo).text.toString())

        // Picking up switches the screen from pickScreenLayout to inCallLayout.
        activity.findViewById<View>(R.id.callPickButton).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.inCallLayout).visibility)
        // The side that picks up makes the offer.
        val offer = peer.next("sdp")
        assertEquals(appUdid, offer["by"].asString)
        assertEquals("offer", offer["data"].asJsonObject["type"].asString)

        val candidates = mutableListOf<IceCandidate>()
        val connection = peerConnection(candidates)
        // The peer's end must take the app's offer as its remote description before createAnswer
        // can produce an answer.
        connection.setRemoteDescription(Sdp(), SessionDescription(SessionDescription.Type.OFFER, offer["data"].asJsonObject["sdp"].asString))
        var answer: SessionDescription? = null
        connection.createAnswer(object : Sdp() {
            // Setting the answer locally starts ICE gathering, which fills candidates; answer is
            // written on the WebRTC callback thread and read in waitUntil.
            override fun onCreateSuccess(description: SessionDescription) {
                connection.setLocalDescription(Sdp(), description)
                answer = description
            }
        }, null)
        // Both the answer and at least one local candidate are needed, since the first candidate
        // is sent back below.
        waitUntil("the peer's answer and candidate") { answer != null && synchronized(candidates) { candidates.isNotEmpty() } }
        // The answer goes to the app as an sdp frame addressed to appUdid, with type and sdp
        // inside data.
        peer.send("sdp", JsonObject().apply {
            addProperty("to", appUdid)
            add("data", JsonObject().apply { addProperty("type", "answer"); addProperty("sdp", answer!!.description) })
        }.toString())
        // The app's candidates go out once it has the answer; the peer's come back.
        val ice = peer.next("ice")["data"].asJsonObject
        // The app's frame carries sdpMid, sdpMLineIndex and candidate, which rebuild an
        // IceCandidate for the peer's connection.
        connection.addIceCandidate(IceCandidate(ice["sdpMid"].asString, ice["sdpMLineIndex"].asInt, ice["candidate"].asString))
        // Only the first gathered candidate is sent to the app.
        val mine = synchronized(candidates) { candidates.first() }
        peer.send("ice", JsonObject().apply {
            addProperty("to", appUdid)
            add("data", JsonObject().apply {
                addProperty("candidate", mine.sdp); addProperty("sdpMid", mine.sdpMid); addProperty("sdpMLineIndex", mine.sdpMLineIndex)
            })
        }.toString())

        // Connected: the call clock runs (the main looper's clock is moved on a second at a time).
        val duration = activity.findViewById<TextView>(R.id.callDuration)
        // Each poll moves the main looper's clock on one second, so the call timer advances
        // without real waiting; 0:01 shows the screen counted the call as connected.
        waitUntil("the call clock") {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            duration.text.toString() == "0:01"
        }

        // A hangup from the peer must close the screen; the peer's connection is then disposed so
        // it does not outlive the test.
        peer.send("hangup", """{"to":"$appUdid"}""")
        waitUntil("the call screen to close") { activity.isFinishing }
        connection.dispose()
    }
}
