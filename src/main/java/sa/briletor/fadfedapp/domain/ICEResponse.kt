/*
 * Carries an ICE candidate as separate nullable fields, with its sender in `by` and a type string.
 */
package sa.briletor.fadfedapp.domain

data class ICEResponse(
    val by: String?,
    val type: String?,
    val sdpMLineIndex: Int?,
    val sdpMid: String?,
    val candidate: String?
)
