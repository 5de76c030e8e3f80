/* Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (stream-webrtc-android,
 * whose native peer connection can't load here). It does the offer/answer and ICE part of a call
 * for real and carries no audio:
 * - createOffer/createAnswer build plain SDP text: one audio section with this connection's own
 *   session id, ICE ufrag and password, and the added track's msid;
 * - setting the first local description gathers one host candidate: a UDP socket on this machine's
 *   loopback address, whatever the transport policy (no TURN relay runs here);
 * - once it has a remote description and a remote candidate it sends STUN binding requests
 *   (RFC 5389, USERNAME "remote-ufrag:local-ufrag", no MESSAGE-INTEGRITY) to the candidates every
 *   50 ms and answers the peer's own; the first answer makes it CONNECTED, ten seconds without one
 *   FAILED. Once connected it goes on sending them, as ICE keeps checking a pair's consent. A
 *   request from an address it doesn't know yet adds that address as a remote candidate, as ICE
 *   does with peer-reflexive candidates.
 * Calls take effect at once; SdpObserver and Observer callbacks come afterwards from the
 * connection's own signalling thread, as the library's do. After dispose none come.
 */
package org.webrtc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeerConnection {

    /**
     * The library's enum also has NEW, COMPLETED and CLOSED; here a null field stands for NEW, and
     * a connection only ever reports CHECKING, CONNECTED or FAILED.
     */
    public enum IceConnectionState { CHECKING, CONNECTED, FAILED, DISCONNECTED }

    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum TcpCandidatePolicy { DISABLED }

    /**
     * The library's IceTransportsType also has NONE, NOHOST and ALL; gathering here ignores
     * whichever value is set.
     */
    public enum IceTransportsType { RELAY }

    public enum BundlePolicy { BALANCED }

    public enum RtcpMuxPolicy { NEGOTIATE }

    public enum CandidateNetworkPolicy { ALL }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    /** A STUN or TURN server entry. The stand-in gathers host candidates only, so it reads none. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            if (urls == null || urls.isEmpty()) {
                throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
            }
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /** Only continualGatheringPolicy is read: GATHER_ONCE reports gathering COMPLETE after the candidate. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        /**
         * Unlike the library's constructor, which fills in defaults such as ALL for
         * iceTransportsType, this constructor leaves these enum fields null unless the caller sets
         * them; nothing here reads them.
         */
        public IceTransportsType iceTransportsType;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public CandidateNetworkPolicy candidateNetworkPolicy;
        public int audioJitterBufferMaxPackets = 200;
        public boolean audioJitterBufferFastAccelerate;
        public int iceConnectionReceivingTimeout = -1;
        public int iceBackupCandidatePairPingInterval = -1;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public int iceCandidatePoolSize;
        public boolean pruneTurnPorts;
        public boolean presumeWritableWhenFullyRelayed;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_SUCCESS = 0x0101;
    private static final int USERNAME = 0x0006;
    private static final int XOR_MAPPED_ADDRESS = 0x0020;
    private static final long CHECK_INTERVAL_MS = 50;
    private static final long CHECK_TIMEOUT_MS = 10_000;

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final ScheduledExecutorService signalingThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-stand-in-signaling");
        thread.setDaemon(true);
        return thread;
    });

    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private long sessionVersion = 1;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final byte[] checkTransaction = new byte[12];

    private String trackId;
    private List<String> streamIds = Collections.emptyList();
    private SignalingState signalingState = SignalingState.STABLE;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private String remoteUfrag;
    private DatagramSocket socket;
    private final Set<InetSocketAddress> remoteCandidates = new LinkedHashSet<>();
    /** Null until checks start (the library's NEW). */
    private IceConnectionState iceConnectionState;
    private long checksStarted;
    private ScheduledFuture<?> checks;
    private volatile boolean disposed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
        RANDOM.nextBytes(checkTransaction);
    }

    /**
     * The constraints argument is ignored, unlike in the library, which reads options such as
     * OfferToReceiveAudio from it; every offer has exactly one audio section.
     */
    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (disposed) return;
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, describe("actpass", "0"));
        post(() -> sdpObserver.onCreateSuccess(offer));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (disposed) return;
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            String state = signalingState.name();
            post(() -> sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state: " + state));
            return;
        }
        String mid = attribute(remoteDescription.description, "mid", "0");
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, describe("active", mid));
        post(() -> sdpObserver.onCreateSuccess(answer));
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (disposed) return;
        SignalingState next = next(sdp.type, true);
        if (next == null) {
            String error = "Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState;
            post(() -> sdpObserver.onSetFailure(error));
            return;
        }
        localDescription = sdp;
        changeSignalingState(next);
        post(sdpObserver::onSetSuccess);
        if (socket == null) gather();
        startChecksIfReady();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (disposed) return;
        SignalingState next = next(sdp.type, false);
        // Apart from its type, the remote SDP is only searched for an a=ice-ufrag line, so text
        // that the library would reject as malformed is accepted here.
        String ufrag = attribute(sdp.description, "ice-ufrag", null);
        if (next == null || ufrag == null) {
            String error = "Failed to set remote " + sdp.type.canonicalForm() + " sdp: "
                + (next == null ? "Called in wrong state: " + signalingState : "no ice-ufrag");
            post(() -> sdpObserver.onSetFailure(error));
            return;
        }
        remoteDescription = sdp;
        remoteUfrag = ufrag;
        changeSignalingState(next);
        post(sdpObserver::onSetSuccess);
        startChecksIfReady();
    }

    /** False, as in the library, without a remote description or for a candidate it can't read. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (disposed || remoteDescription == null) return false;
        InetSocketAddress address = address(candidate.sdp);
        if (address == null) return false;
        remoteCandidates.add(address);
        startChecksIfReady();
        return true;
    }

    /**
     * The library's addTrack takes any MediaStreamTrack and returns the RtpSender it creates. This
     * one returns nothing and keeps only the latest track's id, so a second call replaces the
     * first track in later descriptions.
     */
    public synchronized void addTrack(AudioTrack track, List<String> streamIds) {
        if (disposed) return;
        trackId = track.id();
        this.streamIds = new ArrayList<>(streamIds);
        post(observer::onRenegotiationNeeded);
    }

    public void dispose() {
        synchronized (this) {
            disposed = true;
            if (socket != null) socket.close();
        }
        signalingThread.shutdownNow();
    }

    private void post(Runnable callback) {
        signalingThread.execute(() -> {
            if (!disposed) callback.run();
        });
    }

    /** The state a description of this type leads to from the current one, or null when it can't be set now. */
    private SignalingState next(SessionDescription.Type type, boolean local) {
        SignalingState haveOffer = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        SignalingState theirOffer = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        switch (type) {
            case OFFER:
                return signalingState == SignalingState.STABLE || signalingState == haveOffer ? haveOffer : null;
            case ANSWER:
                return signalingState == theirOffer ? SignalingState.STABLE : null;
            // The library accepts PRANSWER and ROLLBACK descriptions; here they always fail with
            // the wrong-state message.
            default:
                return null;
        }
    }

    private void changeSignalingState(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        post(() -> observer.onSignalingChange(state));
    }

    private void changeIceConnectionState(IceConnectionState state) {
        iceConnectionState = state;
        post(() -> observer.onIceConnectionChange(state));
    }

    private String describe(String setup, String mid) {
        StringBuilder sdp = new StringBuilder()
            .append("v=0\r\n")
            .append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n")
            .append("s=-\r\n")
            .append("t=0 0\r\n")
            .append("a=group:BUNDLE ").append(mid).append("\r\n")
            .append("a=msid-semantic: WMS");
        for (String stream : streamIds) sdp.append(' ').append(stream);
        sdp.append("\r\n")
            .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
            .append("c=IN IP4 0.0.0.0\r\n")
            .append("a=rtcp:9 IN IP4 0.0.0.0\r\n")
            .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
            .append("a=ice-pwd:").append(icePwd).append("\r\n")
            .append("a=ice-options:trickle\r\n")
            .append("a=setup:").append(setup).append("\r\n")
            .append("a=mid:").append(mid).append("\r\n")
            .append(trackId == null ? "a=recvonly\r\n" : "a=sendrecv\r\n");
        if (trackId != null) {
            for (String stream : streamIds) sdp.append("a=msid:").append(stream).append(' ').append(trackId).append("\r\n");
        }
        return sdp.append("a=rtcp-mux\r\n")
            .append("a=rtpmap:111 opus/48000/2\r\n")
            .toString();
    }

    private static String attribute(String sdp, String name, String otherwise) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=" + name + ":")) return line.substring(name.length() + 3).trim();
        }
        return otherwise;
    }

    /** "candidate:<foundation> <component> udp <priority> <ip> <port> typ <type> ...": an IP literal only, so nothing is looked up. */
    private static InetSocketAddress address(String candidate) {
        String[] f = candidate == null ? new String[0] : candidate.trim().split("\\s+");
        if (f.length < 8 || !f[0].startsWith("candidate:") || !"udp".equalsIgnoreCase(f[2]) || !"typ".equals(f[6])) return null;
        if (!f[4].matches("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*")) return null;
        try {
            return new InetSocketAddress(InetAddress.getByName(f[4]), Integer.parseInt(f[5]));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void gather() {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        } catch (IOException e) {
            post(() -> observer.onIceGatheringChange(IceGatheringState.COMPLETE));
            return;
        }
        DatagramSocket listening = socket;
        Thread receiver = new Thread(() -> receive(listening), "webrtc-stand-in-ice");
        receiver.setDaemon(true);
        receiver.start();
        IceCandidate candidate = new IceCandidate(attribute(localDescription.description, "mid", "0"), 0,
            "candidate:1 1 udp 2122260223 " + socket.getLocalAddress().getHostAddress() + " " + socket.getLocalPort()
                + " typ host generation 0 ufrag " + iceUfrag + " network-id 1");
        post(() -> observer.onIceGatheringChange(IceGatheringState.GATHERING));
        post(() -> observer.onIceCandidate(candidate));
        if (configuration.continualGatheringPolicy != ContinualGatheringPolicy.GATHER_CONTINUALLY) {
            post(() -> observer.onIceGatheringChange(IceGatheringState.COMPLETE));
        }
    }

    private void startChecksIfReady() {
        if (socket == null || remoteUfrag == null || remoteCandidates.isEmpty() || iceConnectionState != null) return;
        changeIceConnectionState(IceConnectionState.CHECKING);
        checksStarted = System.currentTimeMillis();
        checks = signalingThread.scheduleWithFixedDelay(this::check, 0, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** One round of binding requests, the same transaction each time (a retransmission), until timed out or disposed. */
    private synchronized void check() {
        if (disposed) {
            checks.cancel(false);
            return;
        }
        if (iceConnectionState == IceConnectionState.CHECKING && System.currentTimeMillis() - checksStarted > CHECK_TIMEOUT_MS) {
            changeIceConnectionState(IceConnectionState.FAILED);
            checks.cancel(false);
            return;
        }
        byte[] request = stun(BINDING_REQUEST, checkTransaction, USERNAME,
            (remoteUfrag + ":" + iceUfrag).getBytes(StandardCharsets.UTF_8));
        for (InetSocketAddress to : remoteCandidates) send(request, to);
    }

    private void receive(DatagramSocket listening) {
        byte[] buffer = new byte[1500];
        while (!listening.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
            } catch (IOException e) {
                return;
            }
            onStun(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()), (InetSocketAddress) packet.getSocketAddress());
        }
    }

    private synchronized void onStun(ByteBuffer in, InetSocketAddress from) {
        if (disposed || in.remaining() < 20) return;
        int type = in.getShort() & 0xffff;
        int length = in.getShort() & 0xffff;
        if (in.getInt() != MAGIC_COOKIE || in.remaining() < 12 + length) return;
        byte[] transaction = new byte[12];
        in.get(transaction);
        if (type == BINDING_SUCCESS) {
            if (Arrays.equals(transaction, checkTransaction) && iceConnectionState == IceConnectionState.CHECKING) {
                changeIceConnectionState(IceConnectionState.CONNECTED);
            }
        } else if (type == BINDING_REQUEST) {
            String username = username(in);
            if (username == null || !username.startsWith(iceUfrag + ":")) return;
            send(stun(BINDING_SUCCESS, transaction, XOR_MAPPED_ADDRESS, xorMappedAddress(from, transaction)), from);
            if (remoteDescription != null && remoteCandidates.add(from)) startChecksIfReady();
        }
    }

    private static String username(ByteBuffer attributes) {
        while (attributes.remaining() >= 4) {
            int type = attributes.getShort() & 0xffff;
            int length = attributes.getShort() & 0xffff;
            if (attributes.remaining() < length) return null;
            byte[] value = new byte[length];
            attributes.get(value);
            if (type == USERNAME) return new String(value, StandardCharsets.UTF_8);
            attributes.position(Math.min(attributes.limit(), attributes.position() + ((4 - length % 4) % 4)));
        }
        return null;
    }

    private static byte[] xorMappedAddress(InetSocketAddress from, byte[] transaction) {
        byte[] ip = from.getAddress().getAddress();
        ByteBuffer cookieAndTransaction = ByteBuffer.allocate(16).putInt(MAGIC_COOKIE).put(transaction);
        ByteBuffer value = ByteBuffer.allocate(4 + ip.length)
            .put((byte) 0).put((byte) (ip.length == 4 ? 1 : 2))
            .putShort((short) (from.getPort() ^ (MAGIC_COOKIE >>> 16)));
        for (int i = 0; i < ip.length; i++) value.put((byte) (ip[i] ^ cookieAndTransaction.get(i)));
        return value.array();
    }

    private static byte[] stun(int type, byte[] transaction, int attributeType, byte[] attributeValue) {
        int padded = (attributeValue.length + 3) & ~3;
        return ByteBuffer.allocate(20 + 4 + padded)
            .putShort((short) type).putShort((short) (4 + padded)).putInt(MAGIC_COOKIE).put(transaction)
            .putShort((short) attributeType).putShort((short) attributeValue.length).put(attributeValue)
            .array();
    }

    private void send(byte[] message, InetSocketAddress to) {
        try {
            socket.send(new DatagramPacket(message, message.length, to));
        } catch (IOException e) {
            // A closed socket or an unreachable candidate: the next round tries again.
        }
    }

    private static String randomToken(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder(length);
        for (int i = 0; i < length; i++) token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return token.toString();
    }
}
