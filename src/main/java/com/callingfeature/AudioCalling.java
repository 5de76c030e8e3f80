/*
 * Runs one WebRTC audio call at a time through a process-wide instance. start builds the factory,
 * the peer connection and a local audio track; the offer or answer is then created asynchronously,
 * and its result is set as the local description and sent to the listener. ICE candidates
 * collected by the observer are queued in pendingIce until trickling is switched on, then flushed
 * in the order they arrived. All mutable state is guarded by the instance's monitor, because
 * WebRTC callbacks arrive on its own threads. close disposes everything and resets the state, so
 * the same instance can serve the next call.
 */
package com.callingfeature;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The one WebRTC audio call of the old call screen. The side that picks up makes the offer; the
 * side that receives an offer answers it. Local ICE candidates are held back until the exchange is
 * done (the answer sent, or the answer received in startIceTrickiling) and then trickled out one
 * by one. The listener hears on the main thread: the offer or answer and each candidate as the
 * JSON the socket frames carry, and the connection coming up or going down.
 */
public class AudioCalling {

    /**
     * Called only on the main thread through tell; in this code onConnected is only ever passed
     * true.
     */
    public interface RTCListner {
        void onSDPOffer(String sdp);

        void onSDPAnswer(String sdp);

        void onIce(String localIceCandidates);

        void onConnected(boolean success);

        void onDisconnected();
    }

    private static final String TAG = AudioCalling.class.getSimpleName();
    /**
     * Kept for the life of the process; close resets its state but the instance itself is never
     * replaced.
     */
    private static AudioCalling instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the audio source, the offer and the answer.
     */
    private final MediaConstraints mediaConstraints = new MediaConstraints();
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack audioTrack;
    private RTCListner listner;
    /**
     * Candidates gathered before trickling starts, kept in arrival order.
     */
    private final List<IceCandidate> pendingIce = new ArrayList<>();
    /**
     * Set once the offer/answer exchange is complete on this side; cleared again by close.
     */
    private boolean trickling;
    /**
     * Kept across start, so a mute chosen before the call begins is applied to the new track.
     */
    private boolean mute;

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized AudioCalling instance() {
        if (instance == null) instance = new AudioCalling();
        return instance;
    }

    public synchronized void start(Context context) {
        // A call is already running; close nulls the connection so that the next start builds a
        // new one.
        if (peerConnection != null) return;
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                .builder(context.getApplicationContext()).createInitializationOptions());
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // Created with no ICE servers in its configuration; the Observer receives the connection's
        // events.
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), new Observer());
        audioSource = factory.createAudioSource(mediaConstraints);
        audioTrack = factory.createAudioTrack("audio0", audioSource);
        // Applies any mute toggled while no track existed.
        audioTrack.setEnabled(!mute);
        List<String> streams = new ArrayList<>();
        streams.add("stream0");
        peerConnection.addTrack(audioTrack, streams);
    }

    public synchronized void setListner(RTCListner listner) {
        this.listner = listner;
    }

    /** Makes the offer; the udid is the peer's, whom the listener's offer goes to. */
    public synchronized void initiateOffer(String udid) {
        if (peerConnection == null) return;
        // The result arrives in LocalDescription(true), which only sends the offer; trickling on
        // this side waits for the peer's answer in startIceTrickiling.
        peerConnection.createOffer(new LocalDescription(true), mediaConstraints);
    }

    /** Takes the peer's offer and makes the answer; candidates go out from then on. */
    public synchronized void initiateAnswer(SDP offer) {
        if (peerConnection == null) return;
        // The peer's offer must be the remote description before an answer can be created.
        peerConnection.setRemoteDescription(new Logged("remote offer"),
                new SessionDescription(SessionDescription.Type.OFFER, offer.sdp));
        peerConnection.createAnswer(new LocalDescription(false), mediaConstraints);
    }

    /** Takes the peer's answer to this side's offer; candidates go out from then on. */
    public synchronized void startIceTrickiling(SDP answer) {
        if (peerConnection == null) return;
        peerConnection.setRemoteDescription(new Logged("remote answer"),
                new SessionDescription(SessionDescription.Type.ANSWER, answer.sdp));
        // The exchange is complete once the answer is set, so the queued candidates go out now.
        startTrickling();
    }

    /** A candidate the peer (by) shared. */
    public synchronized void sharedIce(String sdpMid, int sdpMLineIndex, String candidate, String by) {
        if (peerConnection == null) return;
        peerConnection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, candidate));
    }

    public synchronized boolean isMute() {
        return mute;
    }

    public synchronized void toggleMute() {
        mute = !mute;
        // Before start there is no track, so only the flag changes and start applies it.
        if (audioTrack != null) audioTrack.setEnabled(!mute);
    }

    /** Ends the call: the connection is closed and the next start begins a new one. */
    public synchronized void close() {
        // Released in order: connection, then track and source, then the factory that created
        // them.
        if (peerConnection != null) peerConnection.dispose();
        if (audioTrack != null) audioTrack.dispose();
        if (audioSource != null) audioSource.dispose();
        if (factory != null) factory.dispose();
        peerConnection = null;
        audioTrack = null;
        audioSource = null;
        factory = null;
        // Dropping the listener stops later WebRTC callbacks from reaching the caller, since tell
        // posts nothing when it is null.
        listner = null;
        pendingIce.clear();
        trickling = false;
        mute = false;
    }

    /**
     * Called from within synchronized code; the lock is reentrant, so this is safe to nest.
     */
    private synchronized void startTrickling() {
        trickling = true;
        // Each candidate is posted in turn, and the main handler runs them in that order.
        for (IceCandidate candidate : pendingIce) shareIce(candidate);
        pendingIce.clear();
    }

    /**
     * Builds a frame such as
     * {"candidate":"…","sdpMid":"audio","sdpMLineIndex":0,"type":"candidate"} and hands it to the
     * listener on the main thread.
     */
    private void shareIce(IceCandidate candidate) {
        JsonObject ice = new JsonObject();
        ice.addProperty("candidate", candidate.sdp);
        ice.addProperty("sdpMid", candidate.sdpMid);
        ice.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
        ice.addProperty("type", "candidate");
        tell(listner -> listner.onIce(ice.toString()));
    }

    private interface Call {
        void on(RTCListner listner);
    }

    private synchronized void tell(Call call) {
        // The listener is captured now, so the posted call reaches this listener even if
        // setListner or close replaces it before the main thread runs.
        RTCListner current = listner;
        if (current != null) mainHandler.post(() -> call.on(current));
    }

    /** Sets the offer or answer it creates as the local description and passes it on. */
    private class LocalDescription extends Logged {
        /**
         * True when the description is an offer, false when it is an answer; this decides which
         * listener method is called and whether trickling starts.
         */
        private final boolean offer;

        LocalDescription(boolean offer) {
            super(offer ? "local offer" : "local answer");
            this.offer = offer;
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            // Runs on a WebRTC thread, so it takes the same lock as the public methods.
            synchronized (AudioCalling.this) {
                // The call was closed while the description was being created, so the description
                // is dropped.
                if (peerConnection == null) return;
                peerConnection.setLocalDescription(new Logged(what), description);
                JsonObject sdp = new JsonObject();
                // canonicalForm yields "offer" or "answer".
                sdp.addProperty("type", description.type.canonicalForm());
                sdp.addProperty("sdp", description.description);
                if (offer) {
                    tell(listner -> listner.onSDPOffer(sdp.toString()));
                } else {
                    tell(listner -> listner.onSDPAnswer(sdp.toString()));
                    // Trickling starts only after the answer is posted, so the peer receives the
                    // answer before any candidate, because main-handler posts run in order.
                    startTrickling();
                }
            }
        }
    }

    /**
     * Logs when a description is set and when a description fails to be created or set; by itself
     * it ignores created descriptions, which LocalDescription handles.
     */
    private static class Logged implements SdpObserver {
        final String what;

        Logged(String what) {
            this.what = what;
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
        }

        @Override
        public void onSetSuccess() {
            Log.d(TAG, what + " set");
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, what + ": " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, what + ": " + error);
        }
    }

    private class Observer implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.i(TAG, "ice connection " + newState);
            // CONNECTED is reported as success; FAILED and DISCONNECTED both become
            // onDisconnected; every other state, COMPLETED included, is only logged.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                tell(listner -> listner.onConnected(true));
            } else if (newState == PeerConnection.IceConnectionState.FAILED
                    || newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                tell(RTCListner::onDisconnected);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Locked so that a candidate cannot slip between startTrickling's flush and the
            // setting of the flag, which would strand it in the queue.
            synchronized (AudioCalling.this) {
                if (trickling) shareIce(candidate);
                else pendingIce.add(candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
}
