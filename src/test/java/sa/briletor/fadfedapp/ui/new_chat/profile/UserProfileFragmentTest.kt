/*
 * Opens a friend's profile from the chat header and checks its actions against the peer's traffic.
 * openFriendsProfile returns the shown fragment's view only once it contains notifyOnlineSwitch,
 * so the tests act on a profile that has been built. The removed predicate matches a sync frame
 * whose JSON text contains removed:true. Both unfriending and reporting must send such a frame,
 * and after either one the app returns to the conversations tab.
 */
package sa.briletor.fadfedapp.ui.new_chat.profile

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/** A friend's profile, opened from the chat: notify when online, unfriend, report (which blocks). */
@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest : ChatTestBase() {

    /** Matched with [peer], sends a friend request the peer accepts, and opens the peer's profile. */
    private fun MainActivity.openFriendsProfile(peer: Peer): View {
        friendChatWith(peer)
        findViewById<View>(R.id.contactName).performClick()
        // The profile is the fragment now shown. It is ready once its view contains the notify
        // switch.
        waitUntil("the profile") { shown<Fragment>().view?.findViewById<View>(R.id.notifyOnlineSwitch) != null }
        return shown<Fragment>().requireView()
    }

    /**
     * A plain text match on Gson's compact JSON, which has no spaces, so "removed":true matches
     * exactly as written.
     */
    private val removed: (JsonObject) -> Boolean = { it.toString().contains("\"removed\":true") }

    @Test
    fun aFriendIsFollowedOnlineThenUnfriended() {
        val activity = launch()
        val peer = peer("Lina")
        val profile = activity.openFriendsProfile(peer)
        assertEquals("Lina", profile.findViewById<TextView>(R.id.userName).text)
        profile.findViewById<SwitchCompat>(R.id.notifyOnlineSwitch).performClick()
        // Turning the switch on stores the peer's udid in notifyContacts.
        assertTrue(AppPreferences.notifyContacts.contains(peer.udid))

        profile.click(R.id.removeFriend)
        // Removing a friend asks for confirmation first.
        confirm()
        peer.next("sync", where = removed)
        waitUntil("back on the conversations tab") { activity.destination() == R.id.navigation_conversations }
        // Unfriending also deletes the local chat row for the peer's udid.
        waitUntil("the chat deleted") { ChatService.instance!!.fadFedDatabase.chatDao().getChatSync(peer.udid) == null }
    }

    @Test
    fun reportingAFriendBlocksAndRemovesThem() {
        val activity = launch()
        val peer = peer("Lina")
        val profile = activity.openFriendsProfile(peer)
        profile.click(R.id.report)
        val classes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The report dialog offers five categories, and the first one is picked.
        assertEquals(5, classes.adapter.count)
        classes.performItemClick(classes.adapter.getView(0, null, classes), 0, 0)
        settle(300)
        peer.next("sync", where = removed)
        waitUntil("back on the conversations tab") { activity.destination() == R.id.navigation_conversations }
        // Once the peer is blocked, a new message from them must get no ack.
        peer.say("are you there?", "m-blocked")
        settle(500)
        assertFalse("a blocked user's message is not delivered", peer.got("ack") { it["ref"].asString == "m-blocked" })
    }
}
