/*
 * Groups the call-signalling payloads as nested holder classes whose public, mutable fields are
 * set once in their constructors.
 */
package sa.briletor.fadfedapp.data.source.events;

public class CallEvent {
    /**
     * isOffer tells an offer from an answer, sdp holds the description text, and by names the
     * sender.
     */
    public static class SDP {
        public boolean isOffer;
        public String sdp;
        public String by;

        public SDP(boolean isOffer, String sdp, String by) {
            this.isOffer = isOffer;
            this.sdp = sdp;
            this.by = by;
        }

    }

    /**
     * Keeps the candidate split into candidate, sdpMid and sdpMLineIndex, rather than one string
     * as in CallMessageEvent.ICE.
     */
    public static class ICE {
        public String candidate;
        public String sdpMid;
        public int sdpMLineIndex;
        public String type;
        public String by;

        public ICE(String candidate, String sdpMid, int sdpMLineIndex, String type, String by) {
            this.candidate = candidate;
            this.sdpMid = sdpMid;
            this.sdpMLineIndex = sdpMLineIndex;
            this.type = type;
            this.by = by;
        }
    }

    /**
     * Carries no data; its type alone signals the hang-up.
     */
    public static class Hangup {
    }

    /**
     * to is stored as passed, with no check for null or empty.
     */
    public static class StartCall {
        public String to;

        public StartCall(String to) {
            this.to = to;
        }
    }
}
