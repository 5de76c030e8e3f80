/*
 * Runs one stranger chat per test against a scripted peer. matchWith opens the chat, then the test
 * drives the toolbar menu, the composer and the long-press popup, and reads what the peer receives
 * with peer.next. The local helpers read the message list and the database through
 * ChatService.instance. They fail, rather than return null, when the service or the expected row
 * is missing. Each settle after a UI action lets the queued navigation, dialogs and socket sends
 * run before the next assertion.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.service.ChatService

/** The chat with a matched stranger: text both ways, typing, ticks, delete, report, leave, next. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest : ChatTestBase() {

    /**
     * A getter, so each use reads the current ChatService.instance; the !! throws if no service is
     * running.
     */
    private val messages get() = ChatService.instance!!.fadFedDatabase.messageDao()

    /**
     * Every text shown in the list's attached rows, as texts() gathers them.
     */
    private fun ChatFragment.list() = texts(binding.messagesList)

    /** The row of the list whose text is [text]. */
    private fun ChatFragment.row(text: String): View {
        val list = binding.messagesList
        // Only rows currently attached as children are searched, and first throws
        // NoSuchElementException when none shows the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /**
     * Depth-first: returns the first ListView found under view, or null when the tree holds none.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    private fun ChatFragment.menu(id: Int) {
        // Runs the menu item as if it were chosen; settle then lets the dialog or navigation it
        // starts appear.
        binding.toolbar.menu.performIdentifierAction(id, 0)
        settle(300)
    }

    private fun ChatFragment.send(text: String) {
        binding.messageText.setText(text)
        binding.messageSend.performClick()
        settle(300)
    }

    @Test
    fun matchedUsersChatWithTypingAndTicks() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        assertEquals("Lina", activity.findViewById<TextView>(R.id.contactName).text)
        // The banner container has no children, so no ad view was added.
        assertEquals("no ad is shown to an unpaid user here", 0, chat.binding.bannerView.childCount)

        // Typing a single character is enough for the peer to receive a "type" event carrying the
        // app user's udid.
        chat.binding.messageText.setText("h")
        assertEquals(appUdid, peer.next("type")["by"].asString)
        chat.send("hello Lina")
        val sent = peer.next("message")
        assertEquals("hello Lina", sent["content"].asString)
        waitUntil("the message stored") { messages.getMessageByIdSync(sent["id"].asString) != null }
        // After the database row exists, the settle lets the list refresh before it is read.
        settle(300)
        assertTrue("the sent message stays in the chat", chat.list().contains("hello Lina"))

        // A read acknowledgement refers to the sent message by its id in "ref".
        peer.send("ack", """{"ref":"${sent["id"].asString}","status":"read"}""")
        waitUntil("the read tick") {
            val icon = chat.row("hello Lina").findViewById<ImageView>(R.id.statusIcon).drawable
            // The tick counts as read only when the status drawable was created from
            // message_status_seen.
            shadowOf(icon).createdFromResId == R.drawable.message_status_seen
        }

        peer.send("type", """{"to":"$appUdid"}""")
        // Read at once, with no wait, after the peer's "type" event.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.typing).visibility)
        val reply = peer.say("hi Sara")
        waitUntil("the reply shown") { chat.list().contains("hi Sara") }
        assertEquals("received", peer.next("ack")["status"].asString) // the server's, on delivery
        // The second ack is the app's read receipt, referring to the id that say() returned for
        // the reply.
        assertEquals(listOf(reply, "read"), peer.next("ack").let { listOf(it["ref"].asString, it["status"].asString) })
        assertTrue(chat.list().containsAll(listOf("hello Lina", "hi Sara")))
    }

    @Test
    fun aSentMessageIsDeletedForBoth() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        chat.send("oops")
        val sent = peer.next("message")["id"].asString
        waitUntil("the message listed") { chat.list().contains("oops") }
        chat.row("oops").findViewById<View>(R.id.bubble).performLongClick()
        settle(200)
        // The long press opens a popup window; its ListView is found inside the content view of
        // the latest popup.
        val menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // The delete entry is found by its label, so the test does not depend on the position of
        // items in the menu.
        val delete = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == activity.getString(R.string.delete) }
        menu.performItemClick(menu.adapter.getView(delete, null, menu), delete, delete.toLong())
        // A delete reaches the peer as a new "message" whose "ref" holds the deleted message's id.
        assertEquals(sent, peer.next("message")["ref"].asString)
        waitUntil("the message gone") { messages.getMessageByIdSync(sent) == null && !chat.list().contains("oops") }
    }

    @Test
    fun aFriendRequestAcceptedMakesThemFriends() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        chat.menu(R.id.action_add_friend)
        val request = peer.next("message")
        // The friend request is a message whose content is an object with type "x/addreq".
        assertEquals("x/addreq", request["content"].asJsonObject["type"].asString)
        // Once the request is sent, the add-friend item is disabled.
        assertFalse(chat.binding.toolbar.menu.findItem(R.id.action_add_friend).isEnabled)
        peer.send("ack", """{"ref":"${request["id"].asString}","status":"accept"}""")
        // action_call appears only in the friend's toolbar, so its presence shows the "accept" ack
        // was applied.
        waitUntil("the friend's toolbar") { chat.binding.toolbar.menu.findItem(R.id.action_call) != null }
        assertTrue(ChatService.instance!!.fadFedDatabase.chatDao().getChatSync(peer.udid).friends)
    }

    @Test
    fun reportingAStrangerWithTheServersClassesEndsTheChat() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        chat.menu(R.id.action_report)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val classes = dialog.listView
        // Position 1 of the dialog's list is a ReportClass whose label must equal the fixed Arabic
        // string; the same position is then clicked.
        assertEquals("رسائل مزعجة أو إعلانات", classes.adapter.getItem(1).let { (it as ReportClass).label })
        classes.performItemClick(classes.adapter.getView(1, null, classes), 1, 1)
        settle(300)
        // A report ends the chat with the same "leave" event that a skip sends.
        assertEquals(peer.chatId, peer.next("leave")["chatId"].asString)
        waitUntil("the next search") { activity.destination() == R.id.matchFragment }
        waitUntil("the chat removed") { ChatService.instance!!.fadFedDatabase.chatDao().getChatSync(peer.udid) == null }
    }

    @Test
    fun whenTheStrangerLeavesTheNextOneIsSearched() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        peer.send("leave", """{"chatId":"${peer.chatId}"}""")
        // A GONE composer shows that the chat was closed after the peer's "leave".
        waitUntil("the chat closed") { chat.binding.composer.visibility == View.GONE }
        assertTrue(chat.list().contains(activity.getString(R.string.user_left_conversation)))
        chat.binding.findNewMatch.performClick()
        waitUntil("the next search") { activity.destination() == R.id.matchFragment }
    }

    @Test
    fun skippingAStrangerLeavesTheChat() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        // Unlike a report, a skip only sends "leave"; the test does not look at the database here.
        chat.menu(R.id.action_skip)
        assertEquals(peer.chatId, peer.next("leave")["chatId"].asString)
        waitUntil("the next search") { activity.destination() == R.id.matchFragment }
    }
}
