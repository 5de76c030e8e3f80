package com.callingfeature;

/**
 * A session description received from the peer: whose it is, its type ("offer" or "answer") and
 * the SDP text.
 */
public class SDP {
    public String udid;
    public String type;
    public String sdp;

    public SDP(String udid, String type, String sdp) {
        this.udid = udid;
        this.type = type;
        this.sdp = sdp;
    }
}
