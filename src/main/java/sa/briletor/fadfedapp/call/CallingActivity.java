/*
 * Runs the screen for one voice call with a single contact, chosen by the udid in the intent. The
 * starting CallState decides whether the screen dials out, rings in, or opens already connected.
 * Signalling goes out as EventBus CallMessageEvent posts. Incoming CallEvent posts feed SDP
 * offers, answers and ICE candidates into the shared AudioCalling instance, which reports back
 * through the RTCListner callbacks. Handlers drive the ringback loop, the 30-second ring timeout
 * and the per-second duration counter, while CallingPresenter animates the waiting text. Each path
 * that ends the call goes through hangup, whose finishAndRemoveTask leads to onDestroy for
 * cleanup.
 */
package sa.briletor.fadfedapp.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.callingfeature.AppRTCAudioManager;
import com.callingfeature.AudioCalling;
import com.callingfeature.SDP;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.CallEvent;
import sa.briletor.fadfedapp.data.source.events.CallMessageEvent;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class CallingActivity extends AppCompatActivity implements AudioCalling.RTCListner, CallingView {

    /**
     * Set true in onStart and false in onDestroy; being static, it lets other code see whether a
     * call screen currently exists.
     */
    public static boolean isCallingActivityActive = false;
    /**
     * Intent extra keys read in onCreate: the contact udid, the starting CallState (read as a
     * Serializable), and a flag that answers the call as soon as the screen opens.
     */
    public static String CALLER_UDID_KEY = "CallerUdidKey";
    public static String CALL_STATE_KEY = "IsCallingStateKey";
    public static String CALL_PICKED = "CallPickedKey";


    private String TAG = getClass().getSimpleName();
    private String callerUdid;
    private ContactData callerData;

    // UI
    private TextView callDuration, callerName, callerNameInfo, callingInfo;
    private ImageView callImage;

    //data layer
    private CallState callState;
    private CallingPresenter callingPresenter;

    /**
     * Bundled ringback tone for outgoing calls; looping is off, so dtmfRunnable restarts it on a
     * fixed interval instead.
     */
    private MediaPlayer ringtonePLayer;    // dtmf sound
    /**
     * Default device ringtone for an incoming call, created anew by playRingtone and stopped when
     * the call is picked or hung up.
     */
    private MediaPlayer thePlayer;

    /**
     * Seconds since the connection, bumped once per callRunnable run and shown through
     * GeneralUtils.getReadableTime.
     */
    private int CALL_DURATION = 0;
    /**
     * Milliseconds an incoming call rings before ringingRunnable reports a miss: 30 * 1000 is 30
     * seconds.
     */
    private int RINGING_DURATION = 30 * 1000;
    private AppRTCAudioManager audioManager;

    private Handler dtmfHandler = new Handler();
    private Runnable dtmfRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable to play DTMF tone on interval.
            ringtonePLayer.start();
            // Re-posting from inside run repeats the tone every 3000 ms until stopDTMF removes the
            // callback; playDTMF posts the first run with no delay.
            dtmfHandler.postDelayed(this, 3000);//delay is considered when calling runnable again
        }
    };


    private Handler callHandler = new Handler();
    private Handler ringingHandler = new Handler();
    /**
     * Fires only if an INCOMING call is still unanswered after RINGING_DURATION; refreshcallState
     * removes it on IN_PROGRESS and onDestroy removes it too. When it fires, both a MissCall and,
     * through hangup(true), a Hangup are posted for the same udid.
     */
    private Runnable ringingRunnable = new Runnable() {
        @Override
        public void run() {
            //if no action is taken for x seconds send missCall message to socket
            EventBus.getDefault().post(new CallMessageEvent.MissCall(callerUdid));
            hangup(true);//send hang call event to socket and close the activity
        }
    };
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            // Scheduling the next run before the work keeps the counter ticking about once a
            // second until onDestroy removes it; after three runs CALL_DURATION is 3 and the label
            // shows getReadableTime(3).
            callHandler.postDelayed(callRunnable, 1000);// re run this method within one second
            CALL_DURATION++;
            callDuration.setText(GeneralUtils.getReadableTime(CALL_DURATION));
            // The repository is notified for this udid on every tick while connected.
            DatabaseRepository.getInstance().updateCallDuration(callerUdid);
        }
    };


    /**
     * INITIATE dials out, INCOMING rings in, IN_PROGRESS shows the connected layout;
     * refreshcallState switches on it.
     */
    public enum CallState {
        INITIATE,
        INCOMING,
        IN_PROGRESS
    }

    /**
     * Pass true only when this side ends the call, so a Hangup is posted for the peer; callbacks
     * reporting that the peer or the connection already ended pass false. Errors from stopping the
     * ringtone or closing AudioCalling are caught so the activity still finishes.
     */
    private void hangup(boolean isHangedUp) {
        if (isHangedUp) {
            EventBus.getDefault().post(new CallMessageEvent.Hangup(callerUdid));
        }
        try {
            if (thePlayer != null)
                thePlayer.stop();
            if (callHandler != null)
                AudioCalling.instance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finishAndRemoveTask();
    }


    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();


        // check if non kept alive
        callingPresenter.checkSocketService();

        isCallingActivityActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the ringback loop halts when the screen leaves view; the call, its audio and the
        // ring timeout keep running until onDestroy.
        stopDTMF();
    }


    /**
     * Left empty so Back cannot leave the call screen; the call must end through hangup.
     */
    @Override
    public void onBackPressed() {
        // do not go to previous activity when back is pressed
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // Stops the audio manager started in onCreate; nulling it makes isLoudSpeakerOn return
        // false and toggleLoudspeaker do nothing afterwards.
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        ringingHandler.removeCallbacks(ringingRunnable);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Pairs with the register call in onCreate, which runs before the early-exit checks, so an
        // early finish still has a registration to undo.
        EventBus.getDefault().unregister(this);

        isCallingActivityActive = false;
        callHandler.removeCallbacks(callRunnable);

        stopDTMF();
        // Both players are released here because MediaPlayer holds native resources; hangup only
        // stops thePlayer.
        if (ringtonePLayer != null) {
            ringtonePLayer.release();
            ringtonePLayer = null;
        }
        if (thePlayer != null) {
            thePlayer.release();
            thePlayer = null;
        }

        // The presenter is created in onCreate before any early finish, so it is already set here;
        // onClose cancels its timers and drops the view.
        callingPresenter.onClose();
    }

    /**
     * Speaker and mute buttons use this to choose their alpha.
     */
    public boolean isLoudSpeakerOn() {
        Log.e(TAG, "isLoudSpeakerOn()");
        return audioManager != null && audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the inflated views pick it up.
        if (GeneralUtils.isDarkMode(this))
            setTheme(R.style.AppTheme_DARK);
        // These flags let the call screen show and stay lit over the lock screen;
        // FLAG_KEEP_SCREEN_ON is cleared again in onDestroy.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_calling);
        EventBus.getDefault().register(this);

        ringtonePLayer = MediaPlayer.create(this, R.raw.ringbacktone);
        ringtonePLayer.setLooping(false); // Set looping


        // Create and audio manager that will take care of audio routing,
        // audio modes, audio device enumeration etc.
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        // Calls start on the earpiece; toggleLoudspeaker moves between this and the speakerphone.
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        // Store existing audio settings and change audio mode to
        // MODE_IN_COMMUNICATION for best possible VoIP settings.
        // Start AppRTCAudioManager.

        audioManager.start(this::onAudioManagerDevicesChanged);

        callingPresenter = new CallingPresenter(this);
        if (getIntent() != null) {
            callerUdid = getIntent().getStringExtra(CALLER_UDID_KEY);
            // callState must come from this extra, because refreshcallState switches on it with no
            // default case.
            callState = (CallState) getIntent().getSerializableExtra(CALL_STATE_KEY);
        }

        if (callerUdid == null) {
            Log.e(TAG, "onCreate No udid received in calling activity");
            this.finishAndRemoveTask();
            return;
        }
        // An unknown udid ends the screen at once, so the setup below can rely on callerData being
        // non-null.
        callerData = DatabaseRepository.getInstance().getUserDataByUdid(callerUdid);
        if (callerData == null) {
            Toast.makeText(this, "Caller does not exist in the contact list", Toast.LENGTH_SHORT).show();
            this.finishAndRemoveTask();
            return;
        }

        muteUi();
        loudspeakerUI();

        // setupCallInfo must run before refreshcallState, which uses the TextViews it looks up.
        pickCallButton();
        setupHangCallButton();
        setupCallInfo();
        refreshcallState();


        // The starting mode is already applied here, so for an INCOMING call the ringtone starts
        // and callPicked then stops it.
        if (getIntent().getBooleanExtra(CallingActivity.CALL_PICKED, false)) {
            callPicked();
        }
    }

    /**
     * Alpha 1 marks muted. The click handler reads the state before toggling: unmuted shows 1 and
     * then toggleMute mutes; muted shows 0.5 and then unmutes. If not muted at start, the layout's
     * alpha is kept.
     */
    private void muteUi() {
        ImageButton audioButton = findViewById(R.id.muteButton);

        if (AudioCalling.instance().isMute()) {
            audioButton.setAlpha(1f);
        }
        audioButton.setOnClickListener(view -> {
            if (AudioCalling.instance().isMute()) {
                view.setAlpha(0.5f);
            } else {
                view.setAlpha(1f);
            }
            AudioCalling.instance().toggleMute();
        });

    }

    /**
     * Same alpha scheme as muteUi, keyed on isLoudSpeakerOn, with alpha 1 meaning speakerphone and
     * the state read before toggleLoudspeaker runs.
     */
    private void loudspeakerUI() {
        ImageButton audioButton = findViewById(R.id.speakerButton);

        if (isLoudSpeakerOn()) {
            audioButton.setAlpha(1f);
        }

        audioButton.setOnClickListener(view -> {
            if (isLoudSpeakerOn()) {
                view.setAlpha(0.5f);
            } else {
                view.setAlpha(1f);
            }

            toggleLoudspeaker();
        });

    }

    /**
     * With any other device selected, or no manager, routing is left as it is.
     */
    public void toggleLoudspeaker() {
        Log.i(TAG, "toggleLoudspeaker()");
        if (audioManager != null) {
            if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                audioManager.setAudioDeviceInternal(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            } else if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                audioManager.setAudioDeviceInternal(AppRTCAudioManager.AudioDevice.EARPIECE);
            }
        }


    }


    /**
     * Device-change callback given to audioManager.start; it only logs the selection and the
     * available set.
     */
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }


    /**
     * Both layouts are reset first so each case only changes what differs: INCOMING keeps the pick
     * screen, while INITIATE and IN_PROGRESS switch to the in-call layout.
     */
    private void refreshcallState() {
        findViewById(R.id.pickScreenLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.inCallLayout).setVisibility(View.INVISIBLE);

        switch (callState) {
            case IN_PROGRESS:
                // Cancelling the ring timeout and ringback loop keeps either from firing during a
                // connected call.
                ringingHandler.removeCallbacks(ringingRunnable);
                stopDTMF();

                callerName.setVisibility(View.VISIBLE);
                callerNameInfo.setVisibility(View.INVISIBLE);
                callDuration.setVisibility(View.VISIBLE);
                callingInfo.setVisibility(View.INVISIBLE);
                callDuration.setText("جاري الاتصال...");

                ///switch layout
                findViewById(R.id.pickScreenLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.inCallLayout).setVisibility(View.VISIBLE);
                break;

            case INCOMING:// phone rinigng
                playRingtone();
                // Removing any pending timeout before posting leaves exactly one 30-second
                // miss-call timer.
                ringingHandler.removeCallbacks(ringingRunnable);
                ringingHandler.postDelayed(ringingRunnable, RINGING_DURATION);

                callerName.setVisibility(View.INVISIBLE);
                callerNameInfo.setVisibility(View.VISIBLE);
                callDuration.setVisibility(View.INVISIBLE);
                callingInfo.setText("Incoming Call");
                break;

            case INITIATE: // primary dialing
                // Dialing out posts StartCall, starts the ringback loop and hands the 30-second
                // give-up and the waiting-text animation to the presenter.
                EventBus.getDefault().post(new CallEvent.StartCall(callerUdid));
                playDTMF();

                callerName.setVisibility(View.INVISIBLE);
                callerNameInfo.setVisibility(View.VISIBLE);
                callDuration.setVisibility(View.INVISIBLE);
                callingInfo.setText("بانتظار الرد");

                callingPresenter.callInitiated();

                //Switch layout
                findViewById(R.id.pickScreenLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.inCallLayout).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void stopDTMF() {
        try {
            dtmfHandler.removeCallbacks(dtmfRunnable);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void playDTMF() {
        // Removing first avoids two copies of the runnable, which would play the tone twice as
        // often.
        dtmfHandler.removeCallbacks(dtmfRunnable);
        dtmfHandler.postDelayed(dtmfRunnable, 0);
    }

    private void pickCallButton() {
        ImageView imgButton = findViewById(R.id.callPickButton);
        imgButton.setOnClickListener(view -> {
            callPicked();
        });
    }

    /**
     * The catch covers thePlayer being null when no ringtone was created. startCalling runs before
     * initiateOffer so the engine is started and this activity is its listener when the offer is
     * produced.
     */
    private void callPicked() {
        try {
            thePlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCalling();
        AudioCalling.instance().initiateOffer(callerUdid);
    }

    /**
     * Both callPicked and an incoming SDP offer reach here; it switches to the connected layout
     * and starts the shared engine with this activity as RTCListner.
     */
    private void startCalling() {
        callState = CallState.IN_PROGRESS;
        refreshcallState();

        //start rtc calling
        AudioCalling.instance().start(this);
        AudioCalling.instance().setListner(this);
    }

    /**
     * Volume is the notification stream level divided by 7.0, so level 5 gives about 0.71 on both
     * channels. MediaPlayer.create returns null on failure; then the volume step throws, is
     * logged, and the start is skipped.
     */
    private void playRingtone() {
        Log.i(TAG, "playRingtone");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        thePlayer = MediaPlayer.create(this.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        try {
            thePlayer.setVolume((float) (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / 7.0), (float) (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / 7.0));
        } catch (Exception e) {
            Log.e(TAG, "playRingtone: ", e);
            e.printStackTrace();
        }

        if (thePlayer != null)
            thePlayer.start();
    }


    /**
     * Looks up the views that refreshcallState and setProgressText use, fills both name views and
     * loads the contact image through Glide with a placeholder.
     */
    private void setupCallInfo() {

        callerName = findViewById(R.id.callerName);
        callerNameInfo = findViewById(R.id.callerNameInfo);
        callDuration = findViewById(R.id.callDuration);
        callingInfo = findViewById(R.id.calling);
        callImage = findViewById(R.id.callerImage);

        callerName.setText(callerData.getUserName());
        callerNameInfo.setText(callerData.getUserName());

        GlideApp.with(this)
                .load(callerData.getUserImageLink())
                .centerCrop()
                .placeholder(R.drawable.ic_profile_placeholder)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(callImage);


    }

    /**
     * Both buttons end the call from this side, so a Hangup is posted for the peer.
     */
    private void setupHangCallButton() {
        ImageView hangUpButton = findViewById(R.id.hangUpButton);
        ImageView disconnectCallButton = findViewById(R.id.disconnectCallButton);

        hangUpButton.setOnClickListener(view -> {
            hangup(true);
        });

        disconnectCallButton.setOnClickListener(view -> {
            hangup(true);
        });
    }


    /**
     * Local SDP is relayed as a CallMessageEvent, with true marking an offer and false an answer;
     * onIce relays candidates the same way.
     */
    @Override
    public void onSDPOffer(String sdp) {
        EventBus.getDefault().post(new CallMessageEvent.SDP(callerUdid, true, sdp));
    }

    @Override
    public void onSDPAnswer(String sdp) {
        EventBus.getDefault().post(new CallMessageEvent.SDP(callerUdid, false, sdp));
    }

    @Override
    public void onIce(String localIceCandidates) {
        EventBus.getDefault().post(new CallMessageEvent.ICE(callerUdid, localIceCandidates));
    }

    /**
     * Starts the duration counter one second after connection; removing first keeps a repeated
     * callback from running two counters.
     */
    @Override
    public void onConnected(boolean success) {
        callHandler.removeCallbacks(callRunnable);
        callHandler.postDelayed(callRunnable, 1000);// re run this method within one second

        Log.i(TAG, "onConnected: ---------------------------------------------------");
    }

    @Override
    public void onDisconnected() { // hang off audio call with socket
        Log.i(TAG, "onDisconnected  -------------------------------------------------");
        hangup(false);
    }

    /**
     * EventBus delivers these on the main thread, so views and Handlers are touched directly; the
     * peer ended the call, so no Hangup is posted back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallEvent.Hangup message) {
        Log.i(TAG, "onMessageEvent: HANGUP EVENT RECEIVED");
        hangup(false);
    }

    /**
     * An offer first starts the engine through startCalling and then answers it; an answer is
     * handed to startIceTrickiling to complete the exchange begun by initiateOffer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallEvent.SDP message) {
        Log.i(TAG, "onMessageEvent: SDP EVENT RECEIVED, isOffer" + message.isOffer);
        if (message.isOffer) {
            startCalling();
            // create answer
            SDP sdp = new SDP(callerUdid, "offer", message.sdp);
            AudioCalling.instance().initiateAnswer(sdp);
        } else {
            SDP sdp = new SDP(callerUdid, "answer", message.sdp);
            AudioCalling.instance().startIceTrickiling(sdp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallEvent.ICE message) {
        Log.i(TAG, "onMessageEvent: ICE EVENT RECEIVED");

        // Remote candidates go straight to AudioCalling with their mid, line index and the by
        // field.
        AudioCalling.instance().sharedIce(message.sdpMid, message.sdpMLineIndex, message.candidate, message.by);

    }


    /**
     * Used by the presenter's 30-second timer to end an unanswered outgoing call, posting Hangup
     * to the peer.
     */
    @Override // callingview interface
    public void hangUp() {
        hangup(true);
    }

    @Override // callingview interface
    public void setProgressText(String progressText) {
        callingInfo.setText(progressText);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
