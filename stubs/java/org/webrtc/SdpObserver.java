/* Stand-in for org.webrtc.SdpObserver of the WebRTC Android library (stream-webrtc-android, whose
 * native peer connection can't load here): told how creating or applying a session description
 * went. */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
