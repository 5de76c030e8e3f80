/*
 * Reads and writes the message table. LiveData and Flowable queries re-emit when the table
 * changes, while the Array-returning ones run once on the calling thread. Writes either replace
 * whole rows by primary key or update one column by id or udid, and the pruning and watch-limit
 * queries do all their work inside a single SQL statement.
 */
package sa.briletor.fadfedapp.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import sa.briletor.fadfedapp.data.entity.Message

@Dao
interface MessageDao {

    /**
     * `to` is quoted because TO is an SQL keyword. Rows where the user appears in either udid or
     * `to` are returned, newest first.
     */
    @Query("SELECT * FROM message WHERE udid = :udid OR `to` = :udid ORDER BY time desc")
    fun getChatMessages(udid: String): LiveData<Array<Message>>

    @Query("SELECT * FROM message WHERE udid = :udid")
    fun getChatMessagesArray(udid: String): Array<Message>

    /**
     * LIKE without wildcards acts as a case-insensitive equality on ASCII. The result is null when
     * no row matches.
     */
    @Query("SELECT * FROM message WHERE udid = :udid and type LIKE 'x/addreq'")
    fun getFriendRequest(udid: String): Message?

    @Query("SELECT * FROM message WHERE id = :id")
    fun getMessageByIdSync(id: String): Message

    @Query("SELECT * FROM message WHERE id = :id")
    fun getMessageById(id: String): LiveData<Message>

    @Query("SELECT * FROM message WHERE udid = :udid AND status = :status")
    fun getOutcomingMessageByStatus(udid: String, status: String): Flowable<Array<Message>>

    @Query("SELECT * FROM message WHERE udid = :udid AND status = :status")
    fun getOutcomingMessageByStatusArray(udid: String, status: String): Array<Message>

    @Query("SELECT * FROM message WHERE status = :status")
    fun getOutcomingMessageByStatus(status: String): Array<Message>

    /**
     * LIMIT 1 means the array holds at most one message.
     */
    @Query("SELECT * FROM message WHERE udid = :udid AND status = :status LIMIT 1")
    fun getIncomingMessageByStatus(udid: String, status: String): Flowable<Array<Message>>

    @Query("SELECT * FROM message WHERE udid = :udid AND status = :status LIMIT 1")
    fun getIncomingMessageByStatusSync(udid: String, status: String): Array<Message>

    @Insert(onConflict = REPLACE)
    fun insertMessage(message: Message)

    @Insert(onConflict = REPLACE)
    fun insertMessages(messages: List<Message>)

    @Update
    fun update(message: Message)

    @Delete
    fun deleteMessage(message: Message)

    @Delete
    fun deleteMessages(messages: Array<Message>)

    @Query("Delete from message")
    fun deleteAll()

    @Query("UPDATE message SET status = :status WHERE id = :id")
    fun updateMessageStatus(id: String, status: String)

    /**
     * Runs the same statement as updateMessageStatus, keyed by message id.
     */
    @Query("UPDATE message SET status = :status WHERE id = :id")
    fun updateFriendshipStatus(id: String, status: String)

    @Query("UPDATE message SET duration = :duration WHERE id = :id")
    fun updateMessageDuration(id: String, duration: Long)

    // Keeps only the 50 newest messages with this user
    @Query("Delete from message where udid = :udid AND time NOT IN(select time FROM message where udid = :udid ORDER BY time DESC LIMIT 50)")
    fun deleteOldMessagesWithUser(udid: String)

    @Query("Delete from message where id = :messageId")
    fun deleteMessageById(messageId: String)
    /**
     * Sets the status on every message with this udid, unlike updateMessageStatus, which touches
     * one row.
     */
    @Query("UPDATE message SET status = :status WHERE udid = :udid")
    fun updateMessagesStatus(udid: String, status: String)

    /**
     * Subtracts one inside SQL, so the caller needs no read-then-write of watchLimit.
     */
    @Query("UPDATE message SET watchLimit = watchLimit - 1 WHERE id = :id")
    fun decrementWatchLimit(id: String)
}
