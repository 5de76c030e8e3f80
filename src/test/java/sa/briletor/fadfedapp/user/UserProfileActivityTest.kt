/*
 * Tests the contact profile screen against a freshly emptied Realm. An unknown udid finishes the
 * activity at once. A saved contact's name is shown, and its chat button starts the chat activity
 * with that udid. Confirming delete removes the row, posts one DeleteUser socket event, and
 * finishes the screen. closeOldSocket stops the shared socket manager after the test, so it does
 * not carry into the next one.
 */
package sa.briletor.fadfedapp.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.EventsPosted
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.chat.ChatActivity
import sa.briletor.fadfedapp.data.source.DatabaseRepository
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents
import sa.briletor.fadfedapp.data.source.model.ContactData
import socket.SocketManager
import ui.chat.FadfedChatActivity

/** A saved contact's profile: chat with the contact, or delete it here and on the server. */
@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest : ChatTestBase() {

    @After
    fun closeOldSocket() {
        // SocketManager.get() returns a shared instance that outlives the test's activities, so
        // its socket is stopped here.
        SocketManager.get().stopSocket()
    }

    /**
     * setup() takes the activity through create, start and resume, so a missing contact has
     * already finished it when this returns.
     */
    private fun open(udid: String) = Robolectric.buildActivity(UserProfileActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UserProfileActivity::class.java).putExtra(UserProfileActivity.UDID, udid)).setup().get()

    @Test
    fun savedContactOpensItsChatAndIsDeletedOnConfirm() {
        // Deleting the default Realm removes contacts left by earlier tests, so both udids below
        // start absent.
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        // Obtains the shared socket manager before either activity is opened; @After stops it.
        SocketManager.get()
        // A udid with no saved contact closes the screen.
        assertTrue(open("nobody").isFinishing)

        DatabaseRepository.getInstance().addNewContact(ContactData.Builder().udid("friend-1").userName("Lina").contactType(ContactData.TYPE_CONTACT).build())
        val activity = open("friend-1")
        assertEquals("Lina", activity.findViewById<TextView>(R.id.userNameView).text.toString())

        activity.findViewById<View>(R.id.chatFloatingButton).performClick()
        // nextStartedActivity pops the intent the click started, without launching the chat.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(FadfedChatActivity::class.java.name, chat.component!!.className)
        assertEquals("friend-1", chat.getStringExtra(ChatActivity.UDID_INTENT_KEY))

        // Records DeleteUser events from here on. stop() in finally detaches it even when an
        // assertion fails.
        val deleted = EventsPosted(SocketOutgoingMessageEvents.DeleteUser::class.java)
        try {
            activity.findViewById<View>(R.id.deleteProfile).performClick()
            // The latest dialog is the confirmation the delete button opened; its delete view
            // confirms it.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete).performClick()
            settle(200)
            assertNull(DatabaseRepository.getInstance().getUserDataByUdid("friend-1"))
            // Exactly one event, for the deleted udid.
            assertEquals(listOf("friend-1"), deleted.list().map { it.udid })
            assertTrue(activity.isFinishing)
        } finally {
            deleted.stop()
        }
    }
}
