/* Stand-in for org.webrtc.IceCandidate of the WebRTC Android library (stream-webrtc-android, whose
 * native peer connection can't load here): one ICE candidate line and the media section it belongs
 * to. */
package org.webrtc;

public class IceCandidate {

    public final String sdpMid;
    public final int sdpMLineIndex;
    /** The candidate attribute without its "a=" prefix, e.g. "candidate:1 1 udp ... typ host". */
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
