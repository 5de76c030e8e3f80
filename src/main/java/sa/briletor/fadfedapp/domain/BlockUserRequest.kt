/*
 * Holds one non-null udid string; two requests with the same udid compare equal.
 */
package sa.briletor.fadfedapp.domain

data class BlockUserRequest(
    val udid: String
)
