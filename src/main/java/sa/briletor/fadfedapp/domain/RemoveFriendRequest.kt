/*
 * Wraps a single non-null udid for a remove-friend request.
 */
package sa.briletor.fadfedapp.domain

data class RemoveFriendRequest(
    val udid: String
)
