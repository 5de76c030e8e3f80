package sa.briletor.fadfedapp.data.entity

/**
 * Pairs a chat with its last message; message is null when absent.
 */
data class ChatAndLastMessage(
    var chat: Chat,
    var message: Message?,
)
