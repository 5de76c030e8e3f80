/*
 * Pairs a WebRTC ICE candidate with the nullable recipient identifier in `to`.
 */
package sa.briletor.fadfedapp.domain

import org.webrtc.IceCandidate

data class ICERequest(
    val to: String?,
    val ice: IceCandidate
)
