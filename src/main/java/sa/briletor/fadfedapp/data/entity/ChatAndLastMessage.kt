package sa.briletor.fadfedapp.data.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Pairs a chat with its last message, the one whose id the chat's lastMessage holds; message is
 * null when absent.
 */
data class ChatAndLastMessage(
    @Embedded var chat: Chat,
    @Relation(parentColumn = "lastMessage", entityColumn = "id") var message: Message?,
)
