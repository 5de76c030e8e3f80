/*
 * Entity for one row of the chat table, keyed by udid, holding a contact's profile, last-message
 * summary, unread count and state flags. Every field is a mutable var with a default, so a Chat
 * can be built empty and filled in. Serializable lets it pass through Java serialization.
 */
package sa.briletor.fadfedapp.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.briletor.fadfedapp.utils.getCurrentTime
import java.io.Serializable

/**
 * Defaults apply only when a Chat is constructed in code, and visible and showOnline start true.
 * createdAt is taken from getCurrentTime at construction, so a REPLACE insert of a freshly built
 * object overwrites the stored creation time.
 */
@Entity(tableName = "chat")
data class Chat(
        @PrimaryKey var udid: String = "",
        @ColumnInfo(name = "id") var id: String = "",
        @ColumnInfo(name = "premium") var premium: Boolean = false,
        @ColumnInfo(name = "friends") var friends: Boolean = false,
        @ColumnInfo(name = "username") var username: String? = "",
        @ColumnInfo(name = "name") var name: String? = "",
        @ColumnInfo(name = "gender") var gender: String? = "",
        @ColumnInfo(name = "image") var image: String? = "",
        @ColumnInfo(name = "unreadMessages") var unreadMessages: Int = 0,
        @ColumnInfo(name = "lastMessage") var lastMessage: String = "",
        @ColumnInfo(name = "lastMessageTime") var lastMessageTime: Long = 0,
        @ColumnInfo(name = "lastMessageStatus") var lastMessageStatus: String = "",
        @ColumnInfo(name = "visible") var visible: Boolean = true,
        @ColumnInfo(name = "removed") var removed: Boolean = false,
        @ColumnInfo(name = "showPremium") var showPremium: Boolean = false,
        @ColumnInfo(name = "receivedFriendRequest") var receivedFriendRequest: Boolean = false,
        @ColumnInfo(name = "sentFriendRequest") var sentFriendRequest: Boolean = false,
        @ColumnInfo(name = "left") var left: Boolean = false,
        @ColumnInfo(name = "online") var online: Boolean = false,
        @ColumnInfo(name = "lastSeen") var lastSeen: Long = 0L,
        @ColumnInfo(name = "showOnline") var showOnline: Boolean = true,
        @ColumnInfo(name = "createdAt") var createdAt: Long = getCurrentTime()
): Serializable
