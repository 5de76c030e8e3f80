/*
 * Holds a token and udid, either of which may be null.
 */
package sa.briletor.fadfedapp.domain

data class SignUpResponse(
    val token: String?,
    val udid: String?
)
