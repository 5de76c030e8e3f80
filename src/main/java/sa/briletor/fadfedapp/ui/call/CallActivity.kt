/*
 * Runs the voice call screen: it reads the caller extras, starts and binds CallService, and
 * switches the layout between incoming, outgoing, anonymous and ongoing modes once the service
 * connects. Call progress arrives as local "CallEvent" broadcasts or from button actions, and both
 * paths go through changeStatus. That method stops the ringer, starts or stops the duration timer,
 * and finishes the activity on terminal events. The presenter supplies the other party's Chat and
 * the report classes, so chat stays unset until onUserInfo runs. A proximity sensor drives a
 * screen-off wake lock for the length of the call.
 */
package sa.briletor.fadfedapp.ui.call

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.os.Vibrator
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.tapadoo.alerter.Alerter
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.UninitializedPropertyAccessException
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.base.BaseActivity
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.databinding.ActivityCallBinding
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.service.call.AppRTCAudioManager
import sa.briletor.fadfedapp.utils.durationToString
import sa.briletor.fadfedapp.utils.setLocale
import timber.log.Timber

class CallActivity : BaseActivity(), CallView, SensorEventListener {
    /**
     * Filled by the component injection in onCreate, which runs before attach, session or
     * getUserInfo are called.
     */
    @Inject
    lateinit var presenter: CallPresenter
    private lateinit var binding: ActivityCallBinding
    /**
     * Assigned only in onUserInfo. Code that may run earlier checks isInitialized or catches
     * UninitializedPropertyAccessException.
     */
    private lateinit var chat: Chat
    private lateinit var reportClassesListAdapter: ArrayAdapter<ReportClass>
    /**
     * Stays null when the device has no default ringtone URI, so every use goes through safe
     * calls.
     */
    private var ringer: MediaPlayer? = null
    /**
     * Assigned only in playRingtone. If no ringtone was played, stopRinger's cancel call throws
     * and the exception is caught there.
     */
    private lateinit var vibrator: Vibrator
    /**
     * Usable only after onServiceConnected; the button handlers that use it are installed by
     * setupUI from that callback.
     */
    private lateinit var callService: CallService
    /**
     * Starts from the intent extra but is overwritten with !chat.friends whenever onUserInfo
     * arrives.
     */
    var isAnon = false
    private lateinit var sensorManager: SensorManager
    private lateinit var powerManager: PowerManager
    private lateinit var wakeLock: PowerManager.WakeLock
    private var proximity: Sensor? = null
    /**
     * True from onServiceConnected until onStop unbinds or the service disconnects.
     */
    private var mBound: Boolean = false
    var isIncoming = false
    /**
     * The other party's id; empty when the extra is missing, and it also decides which
     * notifications allowNotification lets through.
     */
    var udid = ""
    /**
     * Replaced with a fresh Timer on every "answer", because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    var timer = Timer()
    /**
     * Elapsed seconds, seeded from the service; a non-zero value on connect means the call was
     * already answered.
     */
    var callDuration = 0
    /**
     * Index into the three-entry audio dialog (Bluetooth, speaker, this device). The default 2
     * preselects the device earpiece.
     */
    private var selectedAudio = 2
    /**
     * Keeps a later rebind (onStart after onStop) from sending the call again or restarting the
     * ringtone.
     */
    private var callStarted = false

    /**
     * Active only between onResume and onPause, so events sent while paused are lost. Until
     * onUserInfo has set chat, only the changeStatus part of an event runs.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val event = intent?.extras?.getString("event") ?: ""
            if (event.isBlank())
                return
            // Runs before the chat check, so status-only events like "hangup" or "timeout" act
            // even while chat is unset.
            changeStatus(event)
            if (::chat.isInitialized) {
                when (event) {
                    "accept" -> {
                        val message = getString(R.string.you_are_friends_now, chat.name)
                        showNotification(message, R.drawable.ic_call_notif_accepted)
                    }
                    "request" -> {
                        val message = getString(R.string.you_received_a_friend_request)
                        showNotification(message, R.drawable.ic_add_friend)
                    }
                    "connecting" -> {
                        binding.ringingActions.visibility = View.GONE
                        binding.ongoingActions.visibility = View.VISIBLE
                    }
                    "hangup" -> {
                        binding.ringingActions.visibility = View.GONE
                        binding.ongoingActions.visibility = View.GONE
                    }
                }
            }
        }
    }
    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.tag(javaClass.simpleName).d("onServiceConnected")
            val binder = service as CallService.LocalBinder
            callService = binder.service
            // A resumed call keeps its running duration from the service instead of restarting at
            // zero.
            callDuration = callService.duration
            mBound = true
            // The branches are checked in order: an answered call wins, then anonymous, then
            // incoming, and anything else is treated as an outgoing friend call.
            when {
                callDuration != 0 -> {
                    changeStatus("answer")
                    udid = CallService.udid
                    // Post-increment: with a service duration of 42 this shows
                    // durationToString(42000) and leaves callDuration at 43, ready for the first
                    // timer tick.
                    binding.callStatus.text = durationToString(1000 * callDuration++.toLong())
                    presenter.getUserInfo(CallService.udid)
                    binding.circularProgressBar.visibility = View.GONE
                }
                isAnon -> {
                    binding.ringingActions.visibility = View.GONE
                    binding.circularProgressBar.visibility = View.GONE
                    binding.ongoingActions.visibility = View.VISIBLE
                    binding.skip.visibility = View.VISIBLE
                    binding.add.visibility = View.VISIBLE
                    binding.report.visibility = View.VISIBLE
                    binding.callStatus.text = getString(R.string.outcoming_call)
                    if (!callStarted) {
                        // Anonymous incoming calls are accepted straight away and never ring.
                        if (isIncoming) {
                            acceptCall()
                        } else {
                            callService.sendCall()
                        }
                    }
                }
                isIncoming -> {
                    binding.skip.visibility = View.GONE
                    binding.add.visibility = View.GONE
                    binding.report.visibility = View.GONE
                    binding.ringingActions.visibility = View.VISIBLE
                    binding.circularProgressBar.visibility = View.VISIBLE
                    binding.ongoingActions.visibility = View.GONE
                    binding.callStatus.text = getString(R.string.incoming_call)
                    // Only rings on the first connection; a rebind just restores the ringing
                    // layout.
                    if (!callStarted)
                        playRingtone()
                }
                else -> {
                    binding.skip.visibility = View.GONE
                    binding.add.visibility = View.GONE
                    binding.report.visibility = View.GONE
                    binding.ringingActions.visibility = View.GONE
                    binding.circularProgressBar.visibility = View.GONE
                    binding.ongoingActions.visibility = View.VISIBLE
                    binding.callStatus.text = getString(R.string.outcoming_call)
                    if (!callStarted)
                        callService.sendCall()
                }
            }
            // Set after every branch, so any reconnection only refreshes the UI.
            callStarted = true
            // Installs listeners that use callService, which is why it runs only after the binder
            // has been read.
            setupUI()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Timber.tag(javaClass.simpleName).d("onServiceDisconnected")
            mBound = false
        }
    }

    /**
     * Resends the call only for an outgoing anonymous call that has not yet been answered
     * (duration still zero).
     */
    override fun onReconnect() {
        if (callDuration == 0 && isAnon && !isIncoming) {
            callService.sendCall()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Restarts and rebinds the service after onStop unbound it; the extras carry the
            // current udid and isAnon.
            val intent = Intent(this, CallService::class.java)
            intent.putExtra("udid", udid)
            intent.putExtra("isAnon", isAnon)
            startService(intent)
            bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: IllegalStateException) {
            val TAG = javaClass.simpleName
            Timber.tag(TAG).e(e)
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // unbindService throws if the connection is not bound; that case is only logged.
            unbindService(connection)
            mBound = false
        } catch (e: Exception) {
            val TAG = javaClass.simpleName
            Timber.tag(TAG).e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setLocale(this)
        (application as FadFedApplication).fadFedComponent.inject(this)
        // Obtain the FirebaseAnalytics instance.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val parms = Bundle().apply {
            putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                this@CallActivity::class.simpleName
            )
            putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                this@CallActivity::class.simpleName
            )
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parms)
        // API 27+ has activity methods for showing over the lock screen and turning the screen on;
        // older versions use the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                LayoutParams.FLAG_DISMISS_KEYGUARD or
                        LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        LayoutParams.FLAG_TURN_SCREEN_ON or
                        LayoutParams.FLAG_KEEP_SCREEN_ON or
                        LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            )
        }
        val permission = Manifest.permission.RECORD_AUDIO
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Asks for the microphone with request code 1020 when it is not yet granted; nothing
            // below waits for the answer.
            ActivityCompat.requestPermissions(this, arrayOf(permission), 1020)

        }
        // Missing extras fall back to false and an empty udid.
        isIncoming = intent?.extras?.getBoolean("isIncoming") ?: false
        isAnon = intent?.extras?.getBoolean("isAnon") ?: false
        udid = intent?.extras?.getString("udid") ?: ""
        // This local intent shadows the activity's intent and carries the flags on to CallService.
        val intent = Intent(this, CallService::class.java)
        intent.putExtra("udid", udid)
        intent.putExtra("isIncoming", isIncoming)
        intent.putExtra("isAnon", isAnon)
        try {
            startService(intent)
            bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Timber.e(e)
        }
        // attach must come before session and getUserInfo so that their results can reach this
        // view.
        presenter.attach(this)
        presenter.session()
        presenter.getUserInfo(this.udid)
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        // While held, this lock lets the system turn the screen off; onSensorChanged acquires and
        // releases it.
        wakeLock =
            powerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "fadfedCalling:openScreenWhileCall"
            )
        sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL)
        // The player is prepared here but only started by playRingtone.
        val ringtoneUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        if (ringtoneUri != null) {
            ringer = MediaPlayer.create(applicationContext, ringtoneUri)
        }
    }

    private fun setupUI() {
        binding.back.setOnClickListener { onBackPressed() }

        binding.actionAccept.setOnClickListener {
            acceptCall()
        }

        // Rejecting finishes the screen through changeStatus("reject"), but the rest of this
        // handler still runs because finish() does not return early; a service that is not yet
        // bound is only logged.
        binding.actionReject.setOnClickListener {
            if (ringer?.isPlaying == true)
                ringer?.stop()
            presenter.unsubscribe()
            changeStatus("reject")
            try {
                callService.sendHangup("reject")
            } catch (e: Exception) {
                val TAG = javaClass.simpleName
                Timber.tag(TAG).e(e)
            }
        }

        binding.actionHangup.setOnClickListener {
            endCall()
        }

        binding.actionSpeaker.setOnClickListener {
            val availableDevices = callService.availableDevices
            // With Bluetooth available, the user picks from a list; otherwise the button toggles
            // between earpiece and speaker.
            if (availableDevices != null && availableDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                // Open a dialog for allow the user select the audio device
                val array = arrayOf(
                    callService.connectedDeviceName,
                    "Speaker",
                    Build.MANUFACTURER + " " + Build.MODEL
                )
                MaterialAlertDialogBuilder(this)
                    .setSingleChoiceItems(array, selectedAudio) { dialogInterface, which ->
                        when (which) {
                            0 -> callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH)
                            1 -> callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE)
                            2 -> callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE)
                            else -> callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE)
                        }
                        // Remembered only to preselect the next dialog; it is not read back from
                        // the audio manager.
                        selectedAudio = which
                        dialogInterface.dismiss()
                    }
                    .setTitle(R.string.select_audio_devie)
                    .setNegativeButton(R.string.cancel) { dialogInterface, i ->
                        dialogInterface.dismiss()
                    }
                    .show()
            } else {
                // Switch from earpiece to speaker, otherwise back to earpiece
                if (callService.audioManager.selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE)
                    // Button alpha shows the state: 1.0 means speaker, 0.6 means earpiece.
                    it.alpha = 1.0f
                } else {
                    callService.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE)
                    it.alpha = 0.6f
                }
            }
        }

        binding.actionMute.setOnClickListener {
            // Flips between 1.0 and 0.6 on every tap and mirrors the toggle in the service; it is
            // not read back from the service.
            it.alpha = if (it.alpha == 1.0f) {
                0.6f
            } else {
                1.0f
            }
            callService.toggleMute()
        }

        // Anonymous calls get the dark theme and the skip, report and add actions.
        if (isAnon) {
            binding.container.setBackgroundColor(
                getColor(
                    com.google.android.material
                        .R.color.cardview_dark_background
                )
            )
            binding.name.setTextColor(getColor(R.color.white))
            binding.skip.visibility = View.VISIBLE
            binding.report.visibility = View.VISIBLE
            presenter.left()

            binding.report.setOnClickListener { reportUser() }
            binding.skip.setOnClickListener { skipUser() }
            // If onUserInfo runs after this with a received friend request, its add listener
            // replaces this one; whichever sets the listener last wins.
            binding.add.setOnClickListener { addUser() }
        }
    }

    /**
     * Results of presenter.getUserInfo, which onCreate and resumed-call connections both request.
     */
    override fun onUserInfo(chat: Chat) {
        this.chat = chat
        binding.name.text = chat.name
        // Non-friends count as anonymous, which also blurs their picture below.
        isAnon = !chat.friends
        var requestBuilder = Glide.with(this)
            .load(
                if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image
            )
        if (isAnon) {
            requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(BlurTransformation()))
        }
        requestBuilder.into(binding.picture)
        // When the other party has already sent a request, the add button accepts it instead of
        // sending a new one.
        if (chat.receivedFriendRequest) {
            binding.add.setOnClickListener {
                presenter.acceptFriendRequest(chat.udid)
                val message = getString(R.string.you_are_friends_now, chat.name)
                showNotification(message, R.drawable.ic_call_notif_accepted)
            }
            binding.add.setImageResource(R.drawable.ic_call_accept_request)
        }
        // When a request has already gone out, the add button shows that state and is disabled.
        if (chat.sentFriendRequest) {
            binding.add.setImageResource(R.drawable.ic_call_request_sent)
            binding.add.isEnabled = false
        }
        // Friends see no report, add or skip actions.
        if (chat.friends) {
            binding.report.visibility = View.GONE
            binding.add.visibility = View.GONE
            binding.skip.visibility = View.GONE
        }
    }

    override fun onFriendRequestAccepted() {
    }

    private fun addUser() {
        try {
            // Throws if chat is still unset; the exception is caught and the button stays
            // unchanged.
            presenter.sendFriendRequest(chat.udid)
            binding.add.setImageResource(R.drawable.ic_call_request_sent)
            binding.add.isEnabled = false
        } catch (e: Exception) {
            Timber.tag(javaClass.simpleName).e(e)
        }
    }

    private fun skipUser() {
        try {
            // If chat is unset this throws before leave runs, and the catch still ends the call
            // and sends the same broadcast.
            presenter.leave(chat)
            endCall()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("voice_match_skip"))
        } catch (e: UninitializedPropertyAccessException) {
            endCall()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("voice_match_skip"))
        }
    }

    override fun onLeft(it: LeaveResponse) {
    }

    /**
     * Stops the ringtone first, then answers, switches to the ongoing layout, and last calls offer
     * on the service.
     */
    private fun acceptCall() {
        if (ringer?.isPlaying == true)
            ringer?.stop()
        callService.sendAnswer(udid)
        changeStatus("connecting")
        binding.ringingActions.visibility = View.GONE
        binding.ongoingActions.visibility = View.VISIBLE
        binding.circularProgressBar.visibility = View.GONE
        callService.offer()
    }

    private fun endCall() {
        // changeStatus("end") calls finish, but sendHangup still runs afterwards; an unbound
        // service shows up here as UninitializedPropertyAccessException.
        try {
            binding.ongoingActions.visibility = View.GONE
            presenter.unsubscribe()
            changeStatus("end")
            callService.sendHangup("hangup")
        } catch (e: UninitializedPropertyAccessException) {
            val TAG = javaClass.simpleName
            Timber.tag(TAG).e(e)
        }
    }

    /**
     * Central state handler shared by the broadcast receiver, the buttons and the service
     * connection. Statuses not listed here are only logged.
     */
    private fun changeStatus(status: String) {
        Timber.tag(javaClass.simpleName).d("changeStatus: $status")
        when (status) {
            "answer" -> {
                stopRinger()
                stopTimer()
                timer = Timer()
                // The first tick comes one second in and then every second. The task runs on the
                // timer thread, so the text update is posted to the UI thread. From 0, three ticks
                // show 0, 1 and 2 seconds and leave callDuration at 3.
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            binding.callStatus.text = durationToString(1000 * callDuration++.toLong())
                        }
                    }
                }, 1_000, 1_000)
            }
            "timeout" -> {
                stopRinger()
                binding.callStatus.text = getString(R.string.no_response)
                finish()
            }
            "reject" -> {
                stopRinger()
                binding.callStatus.text = getString(R.string.call_rejected)
                finish()
            }
            "connecting" -> {
                stopRinger()
                binding.callStatus.text = getString(R.string.connecting_line)
            }
            "busy" -> {
                val message = getString(R.string.call_rejected)
                // Records the busy outcome as a call message through the presenter before the
                // screen closes.
                presenter.addCallMessage(message, udid, isIncoming, 0)
                stopTimer()
                binding.callStatus.text = getString(R.string.hangup)
                finish()
            }
            "HANGUP", "hangup" -> {
                stopRinger()
                stopTimer()
                binding.callStatus.text = getString(R.string.hangup)
                finish()
            }
            "end" -> {
                stopTimer()
                binding.callStatus.text = getString(R.string.hangup)
                Timber.tag(javaClass.simpleName).d("call finish()")
                finish()
                Timber.tag(javaClass.simpleName).d("finish() called")
                Timber.tag(javaClass.simpleName).d("stopService() done")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(javaClass.simpleName).d("onResume")
        // Paired with the unregister in onPause, so events sent while the screen is not in the
        // foreground are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("CallEvent"))
    }


    /**
     * Builds the in-app banner. When chat is unset it is shown without a name, text or avatar
     * filled in.
     */
    private fun showNotification(content: String, actionDrawable: Int) {
        val alerter = Alerter.create(this, R.layout.in_app_notification)
            .setBackgroundColorRes(R.color.transparent)
            .enableSwipeToDismiss()
            .setOnClickListener {
                Alerter.clearCurrent(this)
            }
        if (::chat.isInitialized) {
            val layout = alerter.layoutContainer
            layout?.findViewById<TextView>(R.id.title)?.text = chat.name
            layout?.findViewById<TextView>(R.id.content)?.text = content
            layout?.findViewById<ImageView>(R.id.actionIcon)?.let {
                it.setImageResource(actionDrawable)
                it.visibility = View.VISIBLE
            }
            var requestBuilder = Glide.with(this)
                .load(
                    if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image
                )
            if (!chat.friends) {
                requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(BlurTransformation()))
            }
            // Requires the layout to contain an avatar view; the `!!` throws otherwise.
            requestBuilder.into(layout?.findViewById<CircleImageView>(R.id.avatar)!!)
        }
        alerter.show()
    }

    /**
     * Suppresses notifications that come from the party on this call, and returns true for a null
     * udid.
     */
    override fun allowNotification(udid: String?): Boolean {
        return udid != this.udid
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(javaClass.simpleName).d("onPause")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    private fun stopTimer() {
        Timber.tag(javaClass.simpleName).d("stopTimer")
        try {
            // Cancelling a Timer that is already cancelled has no effect, so this can be called
            // from several paths.
            timer.cancel()
        } catch (e: Exception) {
            Timber.tag(javaClass.simpleName).d(e)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(javaClass.simpleName).d("onDestroy")
        // onDestroy already runs on the main thread, so this block runs immediately. It releases
        // the wake lock, sensor, timer, ringer and presenter subscription.
        runOnUiThread {
            if (wakeLock.isHeld)
                wakeLock.release()
            sensorManager.unregisterListener(this, proximity)
            stopTimer()
            stopRinger()
            ringer?.release()
            presenter.unsubscribe()
            Timber.tag(javaClass.simpleName).d("onDestroy() called")
        }
    }

    override fun onReportClasses(it: List<ReportClass>) {
        // A new adapter is built on every delivery; reportUser stays inert until the first one
        // arrives.
        reportClassesListAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        reportClassesListAdapter.clear()
        reportClassesListAdapter.addAll(it)
        reportClassesListAdapter.notifyDataSetChanged()
    }

    private fun reportUser() {
        // Tapping report before the report classes have loaded does nothing.
        if (!::reportClassesListAdapter.isInitialized) return
        MaterialAlertDialogBuilder(this)
            .setAdapter(reportClassesListAdapter) { dialogInterface: DialogInterface, i: Int ->
                Timber.tag(javaClass.simpleName).d("ReportUser")
                dialogInterface.dismiss()
                try {
                    // If chat is unset the report is skipped and logged, but skipUser below still
                    // ends the call.
                    val chatId = chat.id
                    val classLabel = reportClassesListAdapter.getItem(i)?.label
                    presenter.report(udid, chatId, classLabel!!)
                } catch (e: UninitializedPropertyAccessException) {
                    Timber.tag(javaClass.simpleName).e(e)
                }
                skipUser()
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, i ->
                dialogInterface.cancel()
            }
            .setTitle(R.string.report)
            .show()
    }

    /**
     * Lets the presenter tie its observers to this activity's lifecycle.
     */
    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(message: String) {
    }

    private fun playRingtone() {
        Timber.tag(javaClass.simpleName).d("playRingtone")
        // Scales the ringer by the ring stream level divided by 7; a ring volume of 5 gives about
        // 0.71 on both channels.
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        try {
            ringer?.setVolume(
                am.getStreamVolume(AudioManager.STREAM_RING) / 7.0f,
                am.getStreamVolume(AudioManager.STREAM_RING) / 7.0f
            )
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // No initial delay, then 250 ms on, 250 ms off, 250 ms on. Repeat index 2 loops from
            // the off step onwards until cancel.
            val pattern = longArrayOf(0, 250, 250, 250)
            vibrator.vibrate(pattern, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ringer?.start()
    }

    private fun stopRinger() {
        Timber.tag(javaClass.simpleName).d("stopRinger")
        // Only incoming calls ring or vibrate, so outgoing calls skip this.
        if (!isIncoming) return
        try {
            ringer?.stop()
        } catch (e: Exception) {
            Timber.tag(javaClass.simpleName).d(e)
        }
        try {
            // Throws when playRingtone never assigned the vibrator; the exception is caught and
            // logged.
            vibrator.cancel()
        } catch (e: Exception) {
            Timber.tag(javaClass.simpleName).d(e)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        Timber.tag(javaClass.simpleName).d("onSensorChanged")
        if (proximity != null && event.sensor.type == Sensor.TYPE_PROXIMITY) {
            // A reading below the sensor's maximum range counts as near. The lock is then taken
            // with a 10-minute timeout (10 × 60 × 1000 = 600000 ms) and released when the reading
            // is far again.
            if (event.values[0] < proximity!!.maximumRange) {
                if (!wakeLock.isHeld)
                    wakeLock.acquire(10 * 60 * 1000L)
            } else {
                if (wakeLock.isHeld)
                    wakeLock.release()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
