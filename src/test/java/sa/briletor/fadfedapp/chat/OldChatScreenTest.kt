/*
 * Drives the old chat activity under Robolectric against the server and scripted peers that
 * ChatTestBase provides. Most tests open the screen with openMatchedWith, which searches and gets
 * paired with a peer. The secret-image test instead opens it from an intent that names a stored
 * contact. Each test then works the screen's views and checks two things: what the peer received,
 * and what the screen lists or shows. Every controller built is kept in screens, so closeChat can
 * tear each one down and stop the shared socket before the next test opens a new screen.
 */
package sa.briletor.fadfedapp.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage
import sa.briletor.fadfedapp.chat.fragment.FullImageMessageFragment
import sa.briletor.fadfedapp.data.source.DatabaseRepository
import sa.briletor.fadfedapp.data.source.model.ContactData
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming
import sa.briletor.fadfedapp.utils.AppPreferences
import socket.SocketManager
import ui.chat.FadfedChatActivity

/** The old chat screen (ui.chat.FadfedChatActivity over chat.ChatActivity) on the replacement server. */
@RunWith(RobolectricTestRunner::class)
class OldChatScreenTest : ChatTestBase() {

    /**
     * Every controller built in the running test, recorded before setup() so the teardown reaches
     * it even when an assertion fails partway.
     */
    private val screens = mutableListOf<ActivityController<FadfedChatActivity>>()

    /** The screen is closed and the old generation's socket stopped, so the next test starts anew. */
    @After
    fun closeChat() {
        // Each screen is taken down in lifecycle order, pause then stop then destroy, so its stop
        // and destroy callbacks run as they would on a device.
        screens.forEach { it.pause().stop().destroy() }
        // The socket reached through SocketManager.get() is stopped, so a connection opened in one
        // test is not still live when the next test's screen connects.
        SocketManager.get().stopSocket()
        // Lets work queued by the stop run out before the next test starts.
        settle(200)
    }

    /** The screen opened by an intent naming it, without a user: it searches, and is matched with [peer]. */
    private fun openMatchedWith(peer: Peer): FadfedChatActivity {
        // A fresh random device id on each call, so the server sees a different device each time
        // the screen is opened.
        AppPreferences.deviceId = "old-" + UUID.randomUUID()
        // setup() takes the activity through creation to a resumed, visible state.
        val chat = Robolectric.buildActivity(FadfedChatActivity::class.java).also { screens.add(it) }.setup().get()
        // Opened with no udid extra, the screen starts in its search state.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.searchScreen).visibility)
        // The peer asks to be matched, so the server can pair it with the searching screen.
        peer.send("match", """{"algo":"R"}""")
        // The matched event gives the peer the app's udid and the chat id. Both are saved because
        // later peer calls and the report test's leave check use them.
        val matched = peer.next("matched")
        appUdid = matched["udid"].asString
        peer.chatId = matched["chatId"].asString
        // The match reaches the screen asynchronously. searchScreen turning GONE shows the chat
        // has replaced the search view.
        waitUntil("the chat with the peer") { chat.findViewById<View>(R.id.searchScreen).visibility == View.GONE }
        return chat
    }

    /**
     * Types the text, taps send, then settles so the outgoing frame has left before the caller
     * asserts on it.
     */
    private fun FadfedChatActivity.send(text: String) {
        findViewById<EditText>(R.id.messageEt).setText(text)
        findViewById<View>(R.id.sendButton).performClick()
        settle(200)
    }

    /**
     * The texts currently shown in the chat list, read through StartProgram's texts helper.
     */
    private fun FadfedChatActivity.list() = texts(findViewById<RecyclerView>(R.id.chatList))

    @Test
    fun matchedUsersExchangeTexts() {
        val peer = peer("Nora")
        val chat = openMatchedWith(peer)

        chat.send("hello Nora")
        // The peer's next message event must carry the typed text unchanged as its content.
        assertEquals("hello Nora", peer.next("message")["content"].asString)
        waitUntil("the sent text in the list") { chat.list().contains("hello Nora") }
        // The reverse direction: a message the peer sends must appear in the same list.
        peer.say("hi, who are you?")
        waitUntil("the answer in the list") { chat.list().contains("hi, who are you?") }
    }

    @Test
    fun blockedWordIsReplacedBeforeSending() {
        val peer = peer("Huda")
        val chat = openMatchedWith(peer)
        // the server's block-pattern update, as the chat receives it
        chat.updateBadwordFile("""{"data":{"dataset":"blockpatterns","version":1,"data":{"patterns":[{"pattern":"snap ?chat","substitute":"***"}]}}}""")
        // Gives the pattern update time to take effect before the text is typed.
        settle(300)

        // The pattern "snap ?chat" allows an optional space, so "snapchat" matches. The text
        // therefore leaves as "add me on ***".
        chat.send("add me on snapchat")
        assertEquals("add me on ***", peer.next("message")["content"].asString)
        waitUntil("the filtered text in the list") { chat.list().contains("add me on ***") }
    }

    @Test
    fun reportPicksAReasonAndSearchesAgain() {
        // Two report classes are stored. The dialog shows their names in this order, while the
        // server later receives the label.
        DatabaseRepository.getInstance().saveReportsLabel(listOf(
            SocketMessageIncoming.SyncData.Classes().apply { label = "abuse"; name = "Abuse" },
            SocketMessageIncoming.SyncData.Classes().apply { label = "spam"; name = "Spam" }))
        val peer = peer("Reem")
        val chat = openMatchedWith(peer)

        chat.findViewById<View>(R.id.reportButton).performClick()
        settle(200)
        // The report button opens a ReportDialog, fetched as the most recently shown dialog.
        val dialog = ShadowDialog.getLatestDialog() as ReportDialog
        val reasons = dialog.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("Abuse", "Spam"), texts(reasons))
        // Position 1 is Spam, so the label sent with the report is "spam".
        reasons.performItemClick(reasons.getChildAt(1), 1, 1)

        // Reporting ends the chat: the peer receives a leave event naming the same chat id it was
        // matched with.
        assertEquals(peer.chatId, peer.next("leave")["chatId"].asString)
        // The server records the class label, not the displayed name "Spam".
        waitUntil("the report") { server.reportedClasses() == listOf("spam") }
        assertEquals("a new match is sought", View.VISIBLE, chat.findViewById<View>(R.id.connectingView).visibility)
    }

    @Test
    fun gifSearchSendsTheChosenGif() {
        val peer = peer("Dana")
        val chat = openMatchedWith(peer)

        chat.findViewById<View>(R.id.gifButton).performClick()
        settle(300)
        val grid = chat.findViewById<RecyclerView>(R.id.gifListView)
        // Before any query is typed, the grid holds the server's two initial results.
        waitUntil("the first results") { grid.adapter!!.itemCount == 2 }
        chat.findViewById<EditText>(R.id.messageEt).setText("dance")
        // Typing in the message field drives the gif search. Waiting for childCount as well as
        // itemCount ensures the single result has a laid-out row to click.
        waitUntil("the results for dance") { grid.adapter!!.itemCount == 1 && grid.childCount == 1 }
        // Clicking the only result sends that gif to the peer.
        grid.getChildAt(0).performClick()
        settle(200)

        // A gif goes out as an object content rather than plain text.
        val content = peer.next("message")["content"].asJsonObject
        assertEquals("gif", content["type"].asString)
        // The file name contains a space, so the src ends with it URL-encoded as %20.
        assertTrue(content["src"].asString, content["src"].asString.endsWith("/Happy%20dance.gif"))
    }

    @Test
    fun secretImageClosesWhenItsTimeIsUpAndCountsAsWatched() {
        // Empties the default Realm so the stored message is the only one in the chat.
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        val store = DatabaseRepository.getInstance()
        // The contact is stored first so the screen can open its chat by udid.
        store.addNewContact(ContactData.Builder().udid("nora").userName("Nora").contactType(ContactData.TYPE_CONTACT).build())
        // An image message from that contact, hosted on the test server. duration(2000) gives the
        // two-second countdown that the wait below relies on.
        store.addMessage(ChatMessage.Builder().refId("secret").by("nora").type(1).status(5).isImage(true)
            .remoteUrl(server.url() + "/photo.jpg").duration(2000).timestamp(System.currentTimeMillis()).build(), null)
        // Naming the contact under UDID_INTENT_KEY opens that chat directly instead of a search.
        val intent = Intent(RuntimeEnvironment.getApplication(), FadfedChatActivity::class.java).putExtra(ChatActivity.UDID_INTENT_KEY, "nora")
        val chat = Robolectric.buildActivity(FadfedChatActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.chatList)
        // The list is measured and laid out by hand at 1080 by 1600. Otherwise no row is bound,
        // and findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        // Tapping the image in the first row opens it full screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gifImageView).performClick()
        settle(200)
        // A lambda, so each call reads the container again and the wait below can see the fragment
        // go.
        val shown = { chat.supportFragmentManager.findFragmentById(R.id.containerView) }
        assertTrue(shown() is FullImageMessageFragment)
        // Its two seconds counted down on the main looper's clock.
        waitUntil("the secret image to close") { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); shown() == null }
        // Once the viewer closes, the message is marked deleted in the store, which is how it
        // counts as watched.
        assertTrue(store.getMessageById("secret").isDeleted)
    }

    @Test
    fun profileSetupSendsTheNameAndTheFriendRequest() {
        val peer = peer("Salma")
        val chat = openMatchedWith(peer)
        // Opens the profile setup fragment in containerView.
        chat.openProfileUpdateDialog()
        settle(200)
        val setup = chat.supportFragmentManager.findFragmentById(R.id.containerView)!!.requireView()
        setup.findViewById<EditText>(R.id.userName).setText("Maha")
        setup.findViewById<View>(R.id.saveButton).performClick()
        // The predicate skips messages whose content is not a JSON object, such as plain texts,
        // until the friend request arrives.
        val request = peer.next("message") { it["content"].isJsonObject }["content"].asJsonObject
        assertEquals("x/addreq", request["type"].asString)
        // The request carries the name typed into the setup form.
        assertEquals("Maha", request["name"].asString)
    }
}
