/*
 * Room row for the message table. Equality uses the id only, while ordering uses the timestamp, so
 * sorting a list puts older messages first.
 */
package sa.briletor.fadfedapp.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "message")
data class Message(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "time") val timestamp: Long,
    val udid: String,
    val to: String,
    var status: String,
    val incoming: Boolean,
    var content: String,
    var type: String,
    var retries: Int = 0,
    var src: String = "",
    var thumb: String = "",
    var localPath: String = "",
    var duration: Long =0,
    var watchLimit: Int = 0
): Comparable<Message>, Serializable {

    var attrs: Map<String, Any>? = null

    /**
     * These flags are declared in the class body, so copy() resets them to false.
     */
    var isForFriendRequest: Boolean = false
    var isForAdMessage: Boolean = false


    /**
     * Timestamp, status and content are ignored here, so an edited copy of a message equals the
     * original.
     */
    override fun equals(other: Any?): Boolean {
        val otherMessage = other as? Message
        return if (otherMessage == null) {
            false
        } else {
            id == otherMessage.id
        }
    }

    // Equal messages share an id, so the id alone gives the hash.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun compareTo(other: Message): Int {
        return timestamp.compareTo(other.timestamp)
    }

    /**
     * Only these three MIME types count as media; any other type gives false.
     */
    val isMedia get() = arrayOf("image/jpeg", "audio/mp4", "video/mp4").contains(type)
}
