package sa.briletor.fadfedapp.data.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Pairs a chat with its last message; message is null when absent.
 */
data class ChatAndLastMessage(
    @Embedded var chat: Chat,
    @Relation(parentColumn = "udid", entityColumn = "udid") var message: Message?,
)
