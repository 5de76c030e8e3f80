/*
 * Checks that a chat lasts past its screen: the chat is matched with a scripted peer, messages go
 * both ways, and after leaving the chat the conversations list shows it with its latest line only.
 * A swipe and a confirmation then remove it. Leaving the chat sends a "leave" frame carrying the
 * chat's id, and the list falls back to its empty view.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.texts

/** The conversations tab: the chats kept in Room with their last message, and a swipe to leave one. */
@RunWith(RobolectricTestRunner::class)
class ConversationsFragmentTest : ChatTestBase() {

    @Test
    fun aChatIsListedWithItsLastMessageAndLeftBySwiping() {
        val activity = launch()
        val peer = peer("Lina")
        // matchWith hands back the open chat screen, whose binding the test types into and clicks.
        val chat = activity.matchWith(peer)
        peer.say("see you soon")
        waitUntil("the peer's message shown") { texts(chat.binding.messagesList).contains("see you soon") }
        // The app user's reply is the chat's last message.
        chat.binding.messageText.setText("bye Lina")
        chat.binding.messageSend.performClick()
        // The peer has to receive the reply before the test leaves the chat, so the reply is
        // stored as the chat's latest message.
        peer.next("message")
        activity.backFromChat()
        val screen = activity.shown<Fragment>().requireView()
        val list = screen.findViewById<RecyclerView>(R.id.conversationsRecyclerView)
        waitUntil("the chat listed with its last message") { texts(list).containsAll(listOf("Lina", "bye Lina")) }
        // Only the latest message is listed, so the peer's earlier line must be gone.
        assertFalse(texts(list).contains("see you soon"))

        swipe(list, 0)
        confirm()
        // The leave frame sent to the server names the same chatId the peer was matched in.
        assertEquals("the stranger is told", peer.chatId, peer.next("leave")["chatId"].asString)
        waitUntil("the list emptied") { screen.findViewById<View>(R.id.noFriends).visibility == View.VISIBLE }
        // Either the emptied list shows no text, or it is hidden outright.
        assertTrue(texts(list).isEmpty() || list.visibility == View.GONE)
    }
}
