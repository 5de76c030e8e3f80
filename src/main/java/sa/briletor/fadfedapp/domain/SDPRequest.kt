/*
 * Pairs a nullable to string with a non-null WebRTC SessionDescription.
 */
package sa.briletor.fadfedapp.domain

import org.webrtc.SessionDescription

data class SDPRequest(val to: String?, val sdp: SessionDescription)
