/* Stand-in for org.webrtc.SessionDescription of the WebRTC Android library (stream-webrtc-android,
 * whose native peer connection can't load here): an SDP blob and its type, as the signalling frames
 * carry them. */
package org.webrtc;

import java.util.Locale;

public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK;

        /** The type's name in SDP signalling: "offer", "pranswer", "answer", "rollback". */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        /** Throws IllegalArgumentException for a name that is none of the four, as the library does. */
        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
