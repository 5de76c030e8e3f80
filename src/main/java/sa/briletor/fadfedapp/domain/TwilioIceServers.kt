/*
 * Wraps a list of WebRTC PeerConnection.IceServer entries in a single value.
 */
package sa.briletor.fadfedapp.domain

import org.webrtc.PeerConnection

data class TwilioIceServers(
    val twilioIceServers:List<PeerConnection.IceServer>
)
