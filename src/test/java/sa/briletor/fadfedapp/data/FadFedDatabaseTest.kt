/*
 * Builds the Room database through FadFedModule.provideFadFedDatabase, the provider the app's
 * component uses, and exercises its DAOs on Robolectric's SQLite. Each test opens the database
 * with open(), which records it in db so close() releases it afterwards. The upgrade test first
 * writes a version 3 file by hand under the same name. Opening it then makes Room move that file
 * to the current schema while keeping its chat row.
 */
package sa.briletor.fadfedapp.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ChatAndLastMessage
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.inject.FadFedComponent

/** The Room database as the app's component builds it: DAOs on Robolectric's SQLite, and the upgrade from version 3. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FadFedDatabaseTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private var db: FadFedDatabase? = null

    /**
     * Records the opened database so close() can release it even when a test fails after opening.
     */
    private fun open() = FadFedComponent.FadFedModule().provideFadFedDatabase(app).also { db = it }

    @After
    fun close() {
        // Null-safe, so a test that failed before open() does not fail again here.
        db?.close()
    }

    /**
     * incoming is derived from the sender: true unless the message is from "me". The content is
     * "text <id>".
     */
    private fun message(id: String, time: Long, from: String, to: String, type: String = "message", status: String = AckStatus.RECEIVED.value) =
        Message(id, time, from, to, status, from != "me", "text $id", type)

    @Test
    fun chatsAndMessagesAreStoredAndQueried() {
        val db = open()
        // One chat that is not marked as a friend and one that is, both with createdAt 1.
        db.chatDao().insertChats(listOf(Chat(udid = "peer", id = "anon-1", createdAt = 1), Chat(udid = "friend", id = "c2", friends = true, createdAt = 1)))
        // m1 arrives from peer; m2 is sent by me to peer and left pending.
        db.messageDao().insertMessages(listOf(message("m1", 10, "peer", "me"), message("m2", 20, "me", "peer", status = AckStatus.PENDING.value)))
        // m3 also carries an attrs map, which has to be stored through the type converters.
        db.messageDao().insertMessage(message("m3", 30, "peer", "me").apply { attrs = mapOf("duration" to 12L) })

        // Only m1 and m3 come back. The query keys on the sender udid, and m2's sender is "me",
        // not "peer".
        assertEquals(setOf("m1", "m3"), db.messageDao().getChatMessagesArray("peer").map { it.id }.toSet())
        // Only m2 is outgoing with pending status.
        assertEquals(listOf("m2"), db.messageDao().getOutcomingMessageByStatus(AckStatus.PENDING.value).map { it.id })
        // Message.attrs goes through the Converters and keeps its whole numbers as Long.
        assertEquals(12L, db.messageDao().getMessageByIdSync("m3").attrs?.get("duration"))

        db.messageDao().updateMessageStatus("m2", AckStatus.READ.value)
        assertEquals(AckStatus.READ.value, db.messageDao().getMessageByIdSync("m2").status)

        var pairs: List<ChatAndLastMessage>? = null
        // Observed forever with no lifecycle owner, so pairs is set whenever the LiveData
        // delivers.
        db.chatDao().getChatsWithLastMessage().observeForever { pairs = it }
        // Room runs the query on its executor and posts the result to the main looper.
        repeat(100) { if (pairs == null) { Thread.sleep(20); ShadowLooper.idleMainLooper() } }
        // Both chats are listed, including the friend chat that has no messages.
        assertEquals(setOf("peer", "friend"), pairs!!.map { it.chat.udid }.toSet())
        // A chat with no messages pairs with a null message rather than being dropped.
        assertNull(pairs!!.first { it.chat.udid == "friend" }.message)

        // Only anonymous chats that are not friends are removed.
        assertEquals(1, db.chatDao().deleteAnonChats())
        // Only the friend chat survives the anonymous-chat deletion.
        assertEquals(listOf("friend"), db.chatDao().getChatsSync().map { it.udid })
    }

    @Test
    fun patternsAndReportClassesAreKeptById() {
        val db = open()
        // Two of the three rows share 1 as their first value.
        db.blockPatternDao().insert(listOf(BlockPattern(1, "bad", "***"), BlockPattern(1, "worse", "###"), BlockPattern(2, "x", "y")))
        // Only the later of the two rows sharing 1, "worse", is returned.
        assertEquals(listOf("worse"), db.blockPatternDao().getBlockPatternsSync().map { it.pattern })
        db.reportClassDao().insert(listOf(ReportClass("fad_fed_code", "Code", 4), ReportClass("spam", "Spam", 4)))
        // The current version is 4, the value both stored classes carry.
        assertEquals(4, db.reportClassDao().getCurrentVersion())
    }

    @Test
    fun aVersion3DatabaseIsUpgradedKeepingItsChats() {
        // Same file name the module opens. mkdirs creates the databases directory, which a fresh
        // test app may not have yet.
        val file = app.getDatabasePath("fadfed.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `chat` (`udid` TEXT NOT NULL, `id` TEXT NOT NULL, `premium` INTEGER NOT NULL, `friends` INTEGER NOT NULL, `username` TEXT, `name` TEXT, `gender` TEXT, `image` TEXT, `unreadMessages` INTEGER NOT NULL, `lastMessage` TEXT NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageStatus` TEXT NOT NULL, `visible` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `showPremium` INTEGER NOT NULL, `receivedFriendRequest` INTEGER NOT NULL, `sentFriendRequest` INTEGER NOT NULL, `left` INTEGER NOT NULL, `online` INTEGER NOT NULL, `lastSeen` INTEGER NOT NULL, `showOnline` INTEGER NOT NULL, PRIMARY KEY(`udid`))")
            // The message table in its version 3 shape, created empty.
            old.execSQL("CREATE TABLE `message` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `udid` TEXT NOT NULL, `to` TEXT NOT NULL, `status` TEXT NOT NULL, `incoming` INTEGER NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `retries` INTEGER NOT NULL, `src` TEXT NOT NULL, `thumb` TEXT NOT NULL, `localPath` TEXT NOT NULL, `duration` INTEGER NOT NULL, `watchLimit` INTEGER NOT NULL, `attrs` TEXT, PRIMARY KEY(`id`))")
            // One chat row whose values, as the assertion below checks, include name Peer, friends
            // 1 and unreadMessages 2.
            old.execSQL("INSERT INTO chat VALUES ('peer', 'c1', 0, 1, 'u', 'Peer', 'f', '', 2, 'hi', 5, 'read', 1, 0, 0, 0, 0, 0, 0, 0, 1)")
            // Setting the version marks the file as version 3. use closes it before Room opens it.
            old.version = 3
        }
        val db = open()
        val chat = db.chatDao().getChatSync("peer")
        // The old values survive the upgrade. createdAt is absent from the version 3 table and
        // reads 0 afterwards.
        assertEquals(listOf("Peer", true, 2, 0L), listOf(chat.name, chat.friends, chat.unreadMessages, chat.createdAt))
        db.blockPatternDao().insert(listOf(BlockPattern(1, "a", "b")))
        // The block-pattern table exists and works on the upgraded file.
        assertEquals(1, db.blockPatternDao().getBlockPatternsSync().size)
    }
}
