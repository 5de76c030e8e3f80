/* Stand-in for org.webrtc.RtpReceiver of the WebRTC Android library (stream-webrtc-android, whose
 * native peer connection can't load here). Only named in PeerConnection.Observer.onAddTrack; the
 * stand-in receives no media. */
package org.webrtc;

public class RtpReceiver {
    RtpReceiver() {
    }
}
