package sa.briletor.fadfedapp.domain

import sa.briletor.fadfedapp.data.entity.Message

/**
 * A friend request received over the socket, as the message that is stored for it.
 */
data class FriendRequestResponse(val message: Message)
