/* Stand-in for org.webrtc.MediaConstraints of the WebRTC Android library (stream-webrtc-android,
 * whose native peer connection can't load here): the optional key/value constraints the app lists.
 * The stand-in PeerConnection reads none of them. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> optional = new ArrayList<>();
}
