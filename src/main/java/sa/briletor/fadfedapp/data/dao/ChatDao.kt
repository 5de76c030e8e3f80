/*
 * Reads and writes the chat table, one row per udid. Room re-runs the LiveData queries whenever a
 * table they read changes, while the Sync and scalar ones run once and block the calling thread.
 * Most writes are single-column UPDATEs keyed by udid or id, so a flag changes without rewriting
 * the row, and nothing happens when no row matches.
 */
package sa.briletor.fadfedapp.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ChatAndLastMessage

@Dao
interface ChatDao {

    @Query("SELECT * FROM chat WHERE udid = :udid")
    fun getChat(udid: String): LiveData<Chat>

    @Query("SELECT * FROM chat WHERE udid = :udid")
    fun getChatSync(udid: String): Chat

    /**
     * id is not the key, so LIMIT 1 picks one row if several chats share an id.
     */
    @Query("SELECT * FROM chat WHERE id = :id LIMIT 1")
    fun getChatByIdSync(id: String): Chat

    /**
     * Removed chats are hidden here, while getFriends and getChatsSync ignore the removed flag.
     */
    @Query("SELECT * FROM chat WHERE removed = 0 order by lastMessageTime desc")
    fun getChats(): LiveData<Array<Chat>>

    @Query("SELECT * FROM chat WHERE friends = 1 order by lastMessageTime desc")
    fun getFriends(): LiveData<Array<Chat>>

    @Query("SELECT * FROM chat ORDER BY lastMessageTime desc")
    fun getChatsSync(): Array<Chat>

    /**
     * REPLACE deletes any row with the same udid and inserts this object whole, so every column,
     * including flags set by the update methods, takes the passed values. It returns the new
     * rowid.
     */
    @Insert(onConflict = REPLACE)
    fun insertChat(chat: Chat): Long

    @Insert(onConflict = REPLACE)
    fun insertChats(chat: List<Chat>)

    /**
     * An empty ids list gives NOT IN (), which SQLite treats as true, so every chat is deleted.
     */
    @Query("Delete from chat where udid NOT IN(:ids)")
    fun deleteExcept(ids: List<String>)

    @Delete
    fun delete(chat: Chat)

    @Query("Delete from chat")
    fun deleteAll()

    @Query("UPDATE chat SET unreadMessages = 0 WHERE udid = :udid")
    fun resetUnreadMessages(udid: String)

    @Update
    fun update(chat: Chat)

    @Query("UPDATE chat SET lastMessage = :lastMessage, lastMessageTime = :lastMessageTime, " +
            "lastMessageStatus = :lastMessageStatus WHERE udid = :udid")
    fun updateLastMessage(
        udid: String,
        lastMessage: String,
        lastMessageTime: Long,
        lastMessageStatus: String
    )

    @Query("UPDATE chat SET lastMessageStatus = :lastMessageStatus WHERE udid = :udid")
    fun updateLastMessageStatus(udid: String, lastMessageStatus: String)

    @Query("UPDATE chat SET visible = :visible WHERE udid = :udid")
    fun updateVisibility(udid: String, visible: Boolean)

    @Query("UPDATE chat SET visible = :visible WHERE id = :chatId")
    fun updateVisibilityByChatId(chatId: String, visible: Boolean)

    @Query("UPDATE chat SET left = :left WHERE id = :chatId")
    fun updateLeft(chatId: String, left: Boolean)

    @Query("UPDATE chat SET removed = :removed WHERE id = :chatId")
    fun updateRemoved(chatId: String, removed: Boolean)

    @Query("UPDATE chat SET friends = :friends WHERE udid = :udid")
    fun updateFriendshipStatus(udid: String, friends: Boolean)

    /**
     * Callers that omit lastSeen write 0 into it.
     */
    @Query("UPDATE chat SET online = :online, lastSeen = :lastSeen WHERE udid = :udid")
    fun updateOnlineStatus(udid: String, online: Boolean, lastSeen: Long = 0L)

    @Query("SELECT count(*) FROM chat")
    fun getChatCount(): Int

    /**
     * LIKE matches ids starting with anon- regardless of ASCII case, for non-friend chats only.
     * deleteAnonChats removes the same set and returns the number of rows deleted.
     */
    @Query("SELECT count(*) FROM chat WHERE id LIKE 'anon-%' AND friends = 0")
    fun getAnonChats(): Int

    @Query("DELETE FROM chat WHERE id LIKE 'anon-%' AND friends = 0")
    fun deleteAnonChats(): Int

    @Query("UPDATE chat SET sentFriendRequest = :state WHERE udid = :udid")
    fun updateSentFriendRequest(udid: String, state: Boolean)

    @Query("UPDATE chat SET receivedFriendRequest = :state WHERE udid = :udid")
    fun updateReceivedFriendRequest(udid: String, state: Boolean)

    @Query("DELETE FROM chat WHERE udid = :udid")
    fun deleteChatByUdid(udid: String)

    @Query("DELETE FROM chat WHERE id = :chatId")
    fun deleteChatByChatId(chatId: String)

    /**
     * Visit, friend-request and ad messages are filtered out before the join. The LEFT JOIN keeps
     * chats with no messages, and their lastMessageStatus2 and duration are then null. GROUP BY
     * leaves one row per chat.
     */
    @Transaction
    @Query("SELECT chat.*, message.status AS lastMessageStatus2, message.duration AS duration FROM chat " +
            "LEFT JOIN (SELECT * FROM message where type <> 'visit' AND " +
            "isForFriendRequest != 1 AND isForAdMessage != 1 ORDER BY time DESC) AS message ON " +
            "message.udid = chat.udid GROUP BY chat.udid ORDER BY chat.lastMessageTime DESC")
    fun getChatsWithLastMessage(): LiveData<List<ChatAndLastMessage>>
}
