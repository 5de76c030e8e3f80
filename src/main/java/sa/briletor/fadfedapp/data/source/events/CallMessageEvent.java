/*
 * Holds call payloads keyed by the caller id, in holder classes whose public fields are set by
 * their constructors.
 */
package sa.briletor.fadfedapp.data.source.events;

public class CallMessageEvent {

    public static class Hangup {
        public String callerUdid;

        public Hangup(String callerUdid) {
            this.callerUdid = callerUdid;
        }

    }

    public static class MissCall {
        public String by;

        public MissCall(String by) {
            this.by = by;
        }

    }

    /**
     * Argument order is callerUDID, isOffer, sdp, unlike CallEvent.SDP. Swapping the two String
     * arguments still compiles, so the caller id and the description would trade places silently.
     */
    public static class SDP {
        public String callerUDID;
        public boolean isOffer;
        public String sdp;

        public SDP(String callerUDID, boolean isOffer, String sdp) {
            this.isOffer = isOffer;
            this.sdp = sdp;
            this.callerUDID = callerUDID;
        }

    }

    /**
     * The candidate stays in one string here.
     */
    public static class ICE {
        public String callerUdid;
        public String ice;

        public ICE(String callerUdid, String ice) {
            this.callerUdid = callerUdid;
            this.ice = ice;
        }

    }
}
