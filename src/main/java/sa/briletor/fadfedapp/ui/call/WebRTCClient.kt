/*
 * Wraps one audio-only WebRTC peer connection. Its calls are queued on a single background thread
 * shared by every instance, so they run in the order they were made. start builds the factory and
 * connection from ICE servers chosen by remote config, then adds a local audio track. offer or
 * answer then create the local session description and hand it to the caller for signalling, while
 * setRemoteSdp and addRemoteIce feed in what the peer sent. Locally gathered candidates and ICE
 * state changes go out through the callbacks given to start, and stop disposes everything before
 * invoking its callback.
 */
package sa.briletor.fadfedapp.ui.call

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.DataChannel
import org.webrtc.RtpReceiver

import sa.briletor.fadfedapp.service.ChatService

import timber.log.Timber

class WebRTCClient {

    private var factory: PeerConnectionFactory? = null
    /**
     * Null before start's queued task runs and after stop. Every method that uses it goes through
     * a safe call, so calls made at those times do nothing.
     */
    var peerConnection: PeerConnection? = null
    private var audioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null

    /**
     * Every non-null candidate reported by the connection is appended here in gathering order
     * before it is passed to onIce. With continual gathering the list can keep growing after the
     * first batch.
     */
    val localCandidates = arrayListOf<IceCandidate>()

    /**
     * Set from the onAddStream callback to the last non-null stream reported there.
     */
    var remoteStream: MediaStream? = null

    /**
     * One constraint set shared by offer, answer and audio-source creation; start appends its four
     * optional pairs to it.
     */
    private val mediaConstraints = MediaConstraints()

    private val eglBase = EglBase.create()

    fun start(
        context: Context,
        onIce: (IceCandidate) -> (Unit),
        onConnectionStateChanged: (IceConnectionState) -> (Unit),
        isAnon: Boolean = false,
    ) {
        // Everything below runs on the shared executor, so calls made after start, such as offer,
        // wait until this task has finished.
        executor.execute {
            val crashlytics = FirebaseCrashlytics.getInstance()
            fun crashLog(msg: String) =
                crashlytics.log("${this@WebRTCClient::class.java.simpleName}: $msg")
            crashLog("starting...")
            // A failed initialization ends the task after logging and leaves factory and
            // connection as they were, so later calls see the earlier state.
            try {
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context)
                        .createInitializationOptions()
                )
            } catch (e: Exception) {
                Timber.e(e)
                return@execute
            }
            // A second start on the same client first tears down the previous connection, track,
            // source and factory. Clearing the track makes createAudioTrack build a new one from
            // the new factory.
            if (factory != null) {
                crashLog("factory already init")
                release(::crashLog)
            }

            factory = PeerConnectionFactory.builder()
                .createPeerConnectionFactory()

            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveAudio", "true"
                )
            )
            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", "false"
                )
            )
            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "DtlsSrtpKeyAgreement", "true"
                )
            )
            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "IceRestart", "true"
                )
            )
            // RELAY limits the connection to relayed candidates, so it connects only through a
            // TURN server among those returned by getIceServers. Continual gathering lets new
            // candidates, and onIce calls, arrive after the initial exchange.
            val configuration = PeerConnection.RTCConfiguration(getIceServers(isAnon)).apply {
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy =
                    PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
                tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
                iceTransportsType = PeerConnection.IceTransportsType.RELAY
                bundlePolicy = PeerConnection.BundlePolicy.BALANCED
                rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE
                candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL
                audioJitterBufferMaxPackets = 50
                audioJitterBufferFastAccelerate = true
                iceConnectionReceivingTimeout = -1
                iceBackupCandidatePairPingInterval = -1
                iceCandidatePoolSize = 0
                pruneTurnPorts = true
                presumeWritableWhenFullyRelayed = false
            }

            if (peerConnection != null) {
                crashLog("peerConnection already initialized. disposing...")
                peerConnection?.dispose()
                peerConnection = null
                crashLog("peerConnection disposed.")
            }

            peerConnection = factory?.createPeerConnection(
                configuration,
                object : PeerConnection.Observer {
                    override fun onSignalingChange(p0: PeerConnection.SignalingState?) {
                        Timber.d("onSignalingChange $p0")
                    }

                    // Null states are dropped; every other state is forwarded to the caller's
                    // onConnectionStateChanged.
                    override fun onIceConnectionChange(p0: IceConnectionState?) {
                        Timber.d("onIceConnectionChange $p0")
                        p0?.let(onConnectionStateChanged)
                    }

                    override fun onIceConnectionReceivingChange(p0: Boolean) {
                        Timber.d("onIceConnectionReceivingChange $p0")
                    }

                    override fun onIceGatheringChange(p0: PeerConnection.IceGatheringState?) {
                        Timber.d("onIceGatheringChange $p0")
                    }

                    override fun onIceCandidate(p0: IceCandidate?) {
                        Timber.d("onIceCandidate $p0")
                        p0?.let {
                            localCandidates.add(it)
                            onIce.invoke(it)
                        }
                    }

                    override fun onIceCandidatesRemoved(p0: Array<out IceCandidate>?) {
                        Timber.d("onIceCandidateRemoved $p0")
                    }

                    override fun onAddStream(p0: MediaStream?) {
                        Timber.d("onAddStream $p0")
                        p0?.let {
                            remoteStream = it
                        }
                    }

                    override fun onRemoveStream(p0: MediaStream?) {
                        Timber.d("onRemoveStream $p0")
                    }

                    override fun onDataChannel(p0: DataChannel?) {
                        Timber.d("onDataChannel $p0")
                    }

                    override fun onRenegotiationNeeded() {
                        Timber.d("onRenegotiationNeeded")
                    }

                    override fun onAddTrack(p0: RtpReceiver?, p1: Array<out MediaStream>?) {
                        Timber.d("onRenegotiationNeeded")
                    }

                }
            )

            crashLog("peerConnection created.")

            // createMediaSenders queues its own task, which runs only after this one returns, so
            // the track is added once the connection exists.
            createMediaSenders()

            crashLog("started")
        }
    }

    /**
     * Disposes the connection, the track and the source, then the factory they were created
     * from. Runs on the executor, from start and stop.
     */
    private fun release(crashLog: (String) -> Unit) {
        if (peerConnection != null) {

            Timber.tag(this::class.java.simpleName).d("disposing connection")
            crashLog("disposing connection")
            peerConnection?.dispose()
            peerConnection = null
            Timber.tag(this::class.java.simpleName).d("connection disposed")
            crashLog("connection disposed")
        }
        audioTrack?.let {
            it.dispose()
            audioTrack = null
        }
        audioSource?.let {
            it.dispose()
            audioSource = null
        }
        if (factory != null) {
            Timber.tag(this::class.java.simpleName).d("disposing factory")
            crashLog("disposing factory")
            factory?.dispose()
            factory = null
            Timber.tag(this::class.java.simpleName).d("factory disposed")
            crashLog("factory disposed")
        }
    }

    /**
     * stopped is invoked on the executor thread, and only when release completes without throwing.
     * On failure the exception goes to Timber and its message to Crashlytics instead.
     */
    fun stop(stopped: () -> Unit) {
        executor.execute {
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                fun crashLog(msg: String) =
                    crashlytics.log("${this@WebRTCClient::class.java.simpleName}: $msg")
                crashLog("stopping...")
                release(::crashLog)
                stopped.invoke()
            } catch (e: Exception) {
                Timber.e(e)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("${this@WebRTCClient::class.java.simpleName}: stopping failed ${e.message}")
            }
        }
    }

    fun offer(
        onSuccess: (SessionDescription) -> (Unit),
    ) {
        executor.execute {
            peerConnection?.createOffer(object : SdpObserver {
                override fun onCreateSuccess(p0: SessionDescription) {
                    Timber.d("create offer success")
                    // The same observer receives the set result, so onSetSuccess and onSetFailure
                    // below report the local description being applied. onSuccess gets the offer
                    // without waiting for that result.
                    peerConnection?.setLocalDescription(this, p0)
                    onSuccess.invoke(p0)
                }

                override fun onSetSuccess() {
                    Timber.d("create offer set success")
                }

                override fun onCreateFailure(p0: String?) {
                    Timber.e(p0)
                }

                override fun onSetFailure(p0: String?) {
                    Timber.e(p0)
                }


            }, mediaConstraints)
        }
    }

    fun answer(
        sdp: SessionDescription,
        onSuccess: (SessionDescription) -> (Unit),
    ) {
        // This is queued before the createAnswer task, so the single-thread executor issues
        // setRemoteDescription first and the answer is built against that remote offer.
        setRemoteSdp(sdp)
        executor.execute {
            peerConnection?.createAnswer(object : SdpObserver {
                override fun onCreateSuccess(p0: SessionDescription) {
                    Timber.d("create answer success")
                    // As in offer, the set result goes to this observer, while onSuccess receives
                    // the answer right away.
                    peerConnection?.setLocalDescription(this, p0)
                    onSuccess.invoke(p0)
                }

                override fun onSetSuccess() {
                    Timber.d("create answer set success")
                }

                override fun onCreateFailure(p0: String?) {
                    Timber.e(p0)
                }

                override fun onSetFailure(p0: String?) {
                    Timber.e(p0)
                }


            }, mediaConstraints)
        }
    }

    fun setRemoteSdp(remoteSdp: SessionDescription) {
        executor.execute {
            // The observer's callbacks are empty, so the outcome of setting the remote description
            // is neither logged nor passed on.
            peerConnection?.setRemoteDescription(object : SdpObserver {
                override fun onCreateSuccess(p0: SessionDescription?) {

                }

                override fun onSetSuccess() {

                }

                override fun onCreateFailure(p0: String?) {

                }

                override fun onSetFailure(p0: String?) {

                }


            }, remoteSdp)
        }

    }

    fun addRemoteIce(
        ice: IceCandidate,
    ) {
        executor.execute {
            // This is queued behind any earlier setRemoteSdp on the same executor, so a candidate
            // passed after the remote description reaches the connection after that description
            // was issued.
            peerConnection?.addIceCandidate(ice)
        }

    }

    private fun createMediaSenders() {
        executor.execute {
            try {
                val newTrack = createAudioTrack()
                // Attaches the track under stream id stream0. A null connection skips the call,
                // and any exception from track creation or addTrack is only logged.
                peerConnection?.addTrack(newTrack, listOf("stream0"))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Returns the cached track when one exists; otherwise builds the source and track from the
     * current factory. If factory is null, both stay null and null is returned.
     */
    private fun createAudioTrack(): AudioTrack? {
        if (audioTrack == null) {
            audioSource = factory?.createAudioSource(mediaConstraints)
            audioTrack = factory?.createAudioTrack("audio0", audioSource)
        }
        return audioTrack
    }

    fun toggleMute() {
        executor.execute {
            // An enabled track becomes disabled and a disabled one enabled. With no track, both
            // branches do nothing because of the safe calls.
            if (audioTrack?.enabled() == true) {
                audioTrack?.setEnabled(false)
            } else {
                audioTrack?.setEnabled(true)
            }
        }
    }

    // Anonymous users get the Twilio servers when the remote flag is on; otherwise the own TURN/STUN servers are used.
    private fun getIceServers(isAnon: Boolean = false): List<PeerConnection.IceServer> {
        val iceServerList: MutableList<PeerConnection.IceServer> = mutableListOf()
        // The Twilio branch needs both the remote flag and isAnon. If twilioIceServers is null
        // there, the empty list is returned, with no fallback to the other servers.
        if (FirebaseRemoteConfig.getInstance().getBoolean("TWILIO") && isAnon) {
            Timber.d("TWILIO remote config is enabled for this user, using TWILIO turn servers.")
            ChatService.twilioIceServers?.let {
                return it
            }
        } else {
            ChatService.iceServers?.let {
                // A single IceServer is built from turnServers, carrying the shared username and
                // password.
                it.turnServers?.let { ts ->
                    iceServerList.add(
                        PeerConnection.IceServer.builder(ts)
                            .setUsername(ChatService.iceServers?.username)
                            .setPassword(ChatService.iceServers?.password)
                            .createIceServer()
                    )
                }

            }
            // Each STUN URL becomes its own IceServer without credentials. For example, one TURN
            // entry plus two STUN URLs give a list of three.
            ChatService.iceServers?.stunServers?.forEach { stun ->
                iceServerList.add(PeerConnection.IceServer.builder(stun).createIceServer())
            }
        }
        return iceServerList
    }

    companion object {
        /**
         * One single-thread executor serves all instances, so work from every client is
         * serialized; a stop on one client queues behind a start on another.
         */
        private val executor: ExecutorService =
            Executors.newSingleThreadExecutor()
    }
}
