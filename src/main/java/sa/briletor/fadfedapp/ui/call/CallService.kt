/*
 * Runs one voice call as an Android service. It starts a WebRTC peer connection, relays SDP and
 * ICE messages through the WebSocket service, shows a foreground notification, counts connected
 * seconds and writes a call record to the local database when the call ends. onCreate subscribes
 * to the socket's answer, hangup, ICE and SDP streams and starts audio routing. onStartCommand
 * opens the call on the first command and treats a later "hangup" action as the end of the call.
 * The companion flags CALL_IN_PROGRESS and udid are shared across instances, and the UI follows
 * progress through local "CallEvent" broadcasts.
 */
package sa.briletor.fadfedapp.ui.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AnswerRequest
import sa.briletor.fadfedapp.domain.CallRequest
import sa.briletor.fadfedapp.domain.HangupRequest
import sa.briletor.fadfedapp.domain.ICERequest
import sa.briletor.fadfedapp.domain.ICEResponse
import sa.briletor.fadfedapp.domain.SDPRequest
import sa.briletor.fadfedapp.service.call.AppRTCAudioManager
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getDeviceId

import timber.log.Timber

class CallService : Service() {

    /**
     * Set by the inject call in onCreate, which must run before the four socket subscriptions that
     * use it.
     */
    @Inject lateinit var fadFedWebSocketService: FadFedWebSocketService
    @Inject lateinit var fadFedDatabase: FadFedDatabase

    lateinit var audioManager: AppRTCAudioManager
    /**
     * Stays null until the audio manager first reports its devices; after that it holds the set
     * from the latest callback.
     */
    var availableDevices: Set<AppRTCAudioManager.AudioDevice>? = null

    @Volatile
    private var callDuration: Int = 0
    /**
     * Taken from the start intent and stored on every call record this service writes.
     */
    private var isIncoming: Boolean = false

    private val webRTCClient = WebRTCClient()

    private val binder = LocalBinder()

    /**
     * A cancelled java.util.Timer rejects new tasks, so this timer can count only one call per
     * service instance.
     */
    val timer = Timer()

    private val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    val CHANNEL_ID = "FadfedCall"

    /**
     * Static state outlives any instance: onStartCommand reads CALL_IN_PROGRESS to choose between
     * starting a call and handling a hangup, and onDestroy or a remote hangup clears both fields.
     */
    companion object {
        var CALL_IN_PROGRESS = false
        var udid: String = ""
    }

    /**
     * Holds the four socket subscriptions; sendHangup clears them, which keeps the container
     * reusable, and onDestroy disposes it for good.
     */
    val subscriptions = CompositeDisposable()

    /**
     * Returned from onBind so clients in the same process can call this service's public methods
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: CallService
            get() = this@CallService
    }

    val connectedDeviceName: String
        get() {
            // Returns an empty string when the audio manager has no connected device.
            return audioManager.connectedDevice?.name ?: ""
        }

    val duration: Int
        get() {
            return callDuration
        }

    override fun onCreate() {
        super.onCreate()
        Timber.tag("CallService").d("onCreate")
        FirebaseCrashlytics.getInstance().log("CallService: onCreate")
        (application as FadFedApplication).fadFedComponent.inject(this)
        onAnswer()
        onHangup()
        onICEReceived()
        onSDPReceived()

        audioManager = AppRTCAudioManager.create(this)
        // Audio starts on the earpiece until the audio manager switches to another device.
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE)
        audioManager.start { _, availableDevices -> this.availableDevices = availableDevices }
    }

    /**
     * The first command opens the call. While a call is in progress, a command only matters when
     * its action is "hangup", and any other command is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.tag("CallService").d("onStartCommand")
        FirebaseCrashlytics.getInstance().log("CallService: onStartCommand CALL_IN_PROGRESS=$CALL_IN_PROGRESS, udid=$udid")
        if (!CALL_IN_PROGRESS) {
            CALL_IN_PROGRESS = true
            // Missing extras fall back to false and an empty udid, which is also the result when
            // the system restarts the sticky service with a null intent.
            isIncoming = intent?.extras?.getBoolean("isIncoming") ?: false
            val isAnon = intent?.extras?.getBoolean("isAnon") ?: false
            udid = intent?.extras?.getString("udid") ?: ""
            FirebaseCrashlytics.getInstance().log("CallService: createWebRTC for udid=$udid")
            // Initialize webRTC
            webRTCClient.start(this, { ice ->
                Timber.d("socket ice " + ice)
                // Each local ICE candidate goes to the peer named by the udid from the start
                // intent.
                sendICE(udid, ice)
            }, { state ->
                run {
                    when (state) {
                        // A disconnect is only logged and does not end the call; only CONNECTED
                        // changes state.
                        PeerConnection.IceConnectionState.DISCONNECTED -> onDisconnected()
                        PeerConnection.IceConnectionState.CONNECTED -> onConnected()
                        else -> Timber.d("other connection: $state")
                    }
                }
            }, isAnon)

            // Moves the service to the foreground once per call, on the same command that started
            // WebRTC.
            sendCallServiceToForeground()
        } else {
            val action = intent?.extras?.getString("action")
            if (action == "hangup") {
                FirebaseCrashlytics.getInstance().log("CallService: hangup call with udid=$udid")
                // For a local hangup the UI hears "end" first, then the peer gets a hangup with
                // reason "end" and a call record is written.
                sendEvent("end")
                sendHangup("end")
                // Stop audio manager
                audioManager.stop()
                webRTCClient.stop {
                    stopSelf()
                }
            }
        }
        return START_STICKY
    }

    private fun onDisconnected() {
        Timber.tag("CallService").d("OnDisconnected")

        FirebaseCrashlytics.getInstance().log("CallService: call disconnected udid=$udid")
    }

    // Called when the call is answered
    private fun onConnected() {
        // Only the first CONNECTED state starts the timer. The first tick lands 1000 ms later, so
        // three ticks make callDuration 3.
        if (callDuration == 0) {

            sendEvent("answer")

            // Sets the flag again, which matters after a restart in which the static flag was
            // lost.
            CALL_IN_PROGRESS = true

            // start timer to measure call duration
            timer.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        callDuration += 1
                    }
                },
                1000,
                1000
            )
        }
    }

    /**
     * Runs at each call start; creating a channel again with the same id does not add a second
     * channel.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun sendCallServiceToForeground() {
        createNotificationChannel()
        val notificationIntent = Intent(this, CallActivity::class.java)
        // SINGLE_TOP reuses a CallActivity already at the top of its task, and NEW_TASK is needed
        // to start an activity from a service.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        notificationIntent.putExtra("udid", udid)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0, so the latest udid wins. The same pending intent serves both the notification tap and
        // the action button.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setNotificationSilent()
            .setColorized(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setColor(getColor(R.color.colorDanger))
            .setContentTitle(getText(R.string.app_name))
            .setContentText(getText(R.string.ongoing_call))
            .setChannelId(CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_call)
            .setContentIntent(pendingIntent)
            .setTicker(getText(R.string.ongoing_call))
            .addAction(
                R.drawable.ic_ended_call_conv,
                getString(R.string.return_to_call),
                pendingIntent
            )
            .build()

        startForeground(666, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag("CallService").d("OnDestroy")
        FirebaseCrashlytics.getInstance().log("CallService: onDestroy")
        // Releases resources and clears the static flags, so the next start command opens a new
        // call.
        subscriptions.dispose()
        timer.cancel()
        audioManager.stop()
        stopForeground(true)
        CALL_IN_PROGRESS = false
        udid = ""
    }

    private fun sendServiceToBackgroundAndRemoveNotification() {
        Timber.d("sendServiceToBackground")
        stopForeground(true)
    }

    override fun onBind(intent: Intent): IBinder {
        Timber.tag("CallService").d("onBind")

        return binder
    }

    private fun sendEvent(event: String) {
        FirebaseCrashlytics.getInstance().log("CallService: send event=$event for udid=$udid")
        // This file sends the event values "answer", "connecting", "end" and "hangup".
        val intent = Intent("CallEvent")
        intent.putExtra("event", event)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    fun sendCall() {
        // Uses the udid field, which is empty until onStartCommand sets it.
        fadFedWebSocketService.sendCall(CallRequest(udid))
    }

    /**
     * Clears the subscriptions first, so no later socket event, including a remote hangup, reaches
     * this instance. The record it writes depends on the outcome: "reject" gives call_rejected
     * with 0 ms, 42 counted seconds give ended_call with 42000 ms, and otherwise it is missed_call
     * with 0 ms.
     */
    fun sendHangup(reason: String) {
        Timber.tag("CallService").d("sendHangup")
        FirebaseCrashlytics.getInstance().log("CallService: send hangup to udid=$udid")
        subscriptions.clear()
        fadFedWebSocketService.sendHangup(HangupRequest(udid, reason))
        if (reason == "reject") {
            addCallMessage(getString(R.string.call_rejected), udid, isIncoming, 0)
        } else if (callDuration > 0) {
            addCallMessage(getString(R.string.ended_call), udid, isIncoming, callDuration * 1000L)
        } else {
            addCallMessage(getString(R.string.missed_call), udid, isIncoming, callDuration * 1000L)
        }
        timer.cancel()
        val firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.logEvent(if (callDuration != 0) "call_successful" else "call_failed", null)
        callDuration = 0
        audioManager.stop()
        webRTCClient.stop {
            stopSelf()
        }
        Timber.tag("CallService").d("sendHangup() Done")
    }

    fun sendAnswer(udid: String) {
        // Uses the udid argument, not the field.
        fadFedWebSocketService.sendAnswer(AnswerRequest(udid))
    }

    /**
     * Handles a hangup from the peer. It follows the local path but sends "hangup" to the UI,
     * sends no hangup back, and resets the static flags itself instead of waiting for onDestroy.
     */
    private fun onHangup() {
        subscriptions.add(
            fadFedWebSocketService.onHangup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    run {
                        val firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this)
                        firebaseAnalytics.logEvent(if (callDuration != 0) "call_successful" else "call_failed", null)
                        sendEvent("hangup")
                        if (callDuration > 0) {
                            addCallMessage(getString(R.string.ended_call), udid, isIncoming, callDuration * 1000L)
                        } else {
                            addCallMessage(getString(R.string.missed_call), udid, isIncoming, 0)
                        }
                        // Stop audio manager
                        audioManager.stop()
                        webRTCClient.stop {
                            stopSelf()
                        }
                        CALL_IN_PROGRESS = false
                        udid = ""
                        callDuration = 0
                        timer.cancel()
                    }
                }
        )
    }

    /**
     * On the peer's answer, the UI gets "connecting" only while no connected second has been
     * counted; "answer" follows later from onConnected.
     */
    private fun onAnswer() {
        subscriptions.add(
            fadFedWebSocketService.onAnswer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    run {
                        CALL_IN_PROGRESS = true
                        if (callDuration == 0) {
                            sendEvent("connecting")
                        }
                    }
                }
        )
    }

    fun sendSDP(udid: String, sdp: SessionDescription) {
        fadFedWebSocketService.sendSDP(SDPRequest(udid, sdp))
    }

    private fun sendICE(udid: String, ice: IceCandidate) {
        fadFedWebSocketService.sendICE(ICERequest(udid, ice))
    }

    fun onICEReceived() {
        subscriptions.add(
            fadFedWebSocketService.onICE()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it: ICEResponse? ->
                    run {
                        // Candidates without an sdpMLineIndex are dropped, because IceCandidate
                        // needs an index.
                        if (it?.sdpMLineIndex != null) {
                            webRTCClient.addRemoteIce(
                                it.let { it1 ->
                                    IceCandidate(
                                        it1.sdpMid,
                                        it.sdpMLineIndex,
                                        it.candidate
                                    )
                                }
                            )
                        }
                    }
                }
        )
    }

    fun onSDPReceived() {
        subscriptions.add(
            fadFedWebSocketService.onSDP()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    run {
                        if (it != null) {
                            val sdp = SessionDescription(
                                SessionDescription.Type.fromCanonicalForm(it.type),
                                it.sdp
                            )
                            // An incoming offer produces a local answer that is sent back to udid,
                            // and an incoming answer completes a call this side offered. Any other
                            // type is ignored.
                            when (it.type) {
                                "offer" ->
                                    webRTCClient.answer(sdp) {
                                        Timber.d("Received sdp answer $it")
                                        sendSDP(udid, it)
                                    }
                                "answer" ->
                                    webRTCClient.setRemoteSdp(sdp)
                            }
                        }
                    }
                }
        )
    }

    /**
     * Fire-and-forget work on the io scheduler. It inserts a call message from this device to the
     * peer, then marks that message as the chat's last one, resets the unread count and makes the
     * chat visible. The udid parameter shadows the field.
     */
    fun addCallMessage(content: String, udid: String, isIncoming: Boolean, duration: Long) {
        Completable.fromAction {
            val message = Message(
                id = generateRandomUUID(),
                timestamp = System.currentTimeMillis(),
                udid = sa.briletor.fadfedapp.utils.getDeviceId(),
                to = udid,
                status = "",
                incoming = isIncoming,
                content = content,
                type = "call",
                duration = duration
            )
            fadFedDatabase.messageDao().insertMessage(message)

            fadFedDatabase.chatDao().updateLastMessage(
                udid,
                message.id,
                System.currentTimeMillis(),
                ""
            )
            fadFedDatabase.chatDao().resetUnreadMessages(udid)

            fadFedDatabase.chatDao().updateVisibility(udid, true)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun offer() {
        // Creates a local offer and sends it to the current udid; the reply comes back through
        // onSDPReceived as "answer".
        webRTCClient.offer {
            sendSDP(udid, it)
        }
    }

    fun toggleMute() {
        webRTCClient.toggleMute()
    }
}
