package sa.briletor.fadfedapp.domain

/**
 * The server removed the message with this id.
 */
data class RemoveMessageResponse(val messageId: String)
