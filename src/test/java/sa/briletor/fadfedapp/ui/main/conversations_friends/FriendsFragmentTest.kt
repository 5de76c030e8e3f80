/*
 * Checks the friend flow from request to removal. The peer sends an "x/addreq" message addressed
 * to the app's udid. The chat toolbar then offers accept, and choosing it answers with an "accept"
 * ack that refers to the request's id. The new friend then shows up in the friends screen reached
 * from the conversations tab. A swipe and a confirmation remove them, which the server sees as a
 * sync marked removed.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.texts

/** The friends list: a stranger whose friend request was accepted is listed, and a swipe removes them. */
@RunWith(RobolectricTestRunner::class)
class FriendsFragmentTest : ChatTestBase() {

    @Test
    fun anAcceptedFriendIsListedAndRemovedBySwiping() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.matchWith(peer)
        // The request id "fr-1" and the current timestamp go in the frame; the id comes back as
        // the ack's ref below.
        peer.send("send", """{"to":"$appUdid","id":"fr-1","ts":${System.currentTimeMillis()},"content":{"type":"x/addreq","content":""}}""")
        val accept = { chat.binding.toolbar.menu.findItem(R.id.action_accept_friend) }
        // The accept item only becomes visible once the request has been handled; until then
        // findItem may return null or a hidden item.
        waitUntil("the accept button") { accept()?.isVisible == true }
        // performIdentifierAction runs the menu action as a tap on the item would.
        chat.binding.toolbar.menu.performIdentifierAction(R.id.action_accept_friend, 0)
        // next skips frames until one is an ack with status "accept", so any other acks on the way
        // don't fail the test.
        assertEquals("fr-1", peer.next("ack") { it["status"].asString == "accept" }["ref"].asString)
        peer.next("sync") { it.toString().contains("@contacts") } // the new friend's contact entry

        activity.backFromChat()
        activity.shown<Fragment>().requireView().findViewById<View>(R.id.friendsButton).performClick()
        // The friends screen appears through navigation, so its view is polled with a null-safe
        // lookup rather than requireView.
        waitUntil("the friends list") { activity.shown<Fragment>().view?.findViewById<View>(R.id.friendsRecyclerView) != null }
        val screen = activity.shown<Fragment>().requireView()
        val list = screen.findViewById<RecyclerView>(R.id.friendsRecyclerView)
        waitUntil("Lina listed") { texts(list).contains("Lina") }

        swipe(list, 0)
        confirm()
        peer.next("sync") { it.toString().contains("\"removed\":true") } // the friendship ended on the server
        waitUntil("the list emptied") { screen.findViewById<View>(R.id.emptyImage).visibility == View.VISIBLE }
    }
}
