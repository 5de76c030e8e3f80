/* Stand-in for org.webrtc.AudioSource of the WebRTC Android library (stream-webrtc-android, whose
 * native audio can't load here): a source that records nothing. */
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    /** Nothing is held, so there is nothing to free. */
    public void dispose() {
    }
}
