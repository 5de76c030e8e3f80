/*
 * Holds by, type and sdp as nullable strings, unlike SDPRequest's SessionDescription.
 */
package sa.briletor.fadfedapp.domain

data class SDPResponse(val by: String?, val type: String?, val sdp: String?)
