/* Stand-in for org.webrtc.DataChannel of the WebRTC Android library (stream-webrtc-android, whose
 * native peer connection can't load here). Only named in PeerConnection.Observer.onDataChannel;
 * the stand-in opens no data channels. */
package org.webrtc;

public class DataChannel {
    DataChannel() {
    }
}
