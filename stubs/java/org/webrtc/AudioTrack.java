/* Stand-in for org.webrtc.AudioTrack of the WebRTC Android library (stream-webrtc-android, whose
 * native audio can't load here): a track with an id and an enabled (unmuted) flag, and no audio. */
package org.webrtc;

public class AudioTrack {

    private final String id;
    private volatile boolean enabled = true;
    private volatile boolean disposed;

    AudioTrack(String id) {
        this.id = id;
    }

    String id() {
        return id;
    }

    public boolean enabled() {
        checkTrackExists();
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        checkTrackExists();
        enabled = enable;
        return true;
    }

    public void dispose() {
        checkTrackExists();
        disposed = true;
    }

    private void checkTrackExists() {
        if (disposed) throw new IllegalStateException("MediaStreamTrack has been disposed.");
    }
}
