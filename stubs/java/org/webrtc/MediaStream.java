/* Stand-in for org.webrtc.MediaStream of the WebRTC Android library (stream-webrtc-android, whose
 * native peer connection can't load here). Only named in PeerConnection.Observer's callbacks; the
 * stand-in carries no audio, so it never hands one out. */
package org.webrtc;

public class MediaStream {
    MediaStream() {
    }
}
