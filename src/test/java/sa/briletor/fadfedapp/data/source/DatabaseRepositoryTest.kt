package sa.briletor.fadfedapp.data.source

import android.app.Application
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage
import sa.briletor.fadfedapp.data.source.model.ContactData
import sa.briletor.fadfedapp.util.NTPServerClient

/** The old generation's DatabaseRepository storing and querying contacts and messages through the Realm stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseRepositoryTest {

    @Before
    fun emptyStore() {
        // The old generation's clock, which its application started.
        NTPServerClient.initialize()
        Realm.deleteRealm(Realm.getDefaultConfiguration())
    }

    private fun message(refId: String, text: String) =
        ChatMessage.Builder().refId(refId).by("peer").chatId("c1").message(text).type(1).status(4).timestamp(10).build()

    @Test
    fun contactsAndMessagesAreStoredQueriedAndDeleted() {
        val repository = DatabaseRepository.getInstance()
        repository.addMessage(message("r1", "hello"), null)
        repository.addMessage(message("r2", "again"), null)
        // A repeated refId is not stored twice.
        repository.addMessage(message("r1", "hello"), null)

        assertEquals(listOf("r1", "r2"), repository.getUserDataByUdid("peer").chatMessages.map { it.refId })
        assertEquals("again", repository.getChatMessages("peer").where().equalTo("refId", "r2").findFirst()!!.message)

        repository.addNewContact(ContactData.Builder().udid("friend").contactType(ContactData.TYPE_CONTACT).updatedAt(1).build())
        val contacts = repository.contactList
        // Newest updatedAt first: the peer's was set to the current time when its message came.
        assertEquals(listOf("peer", "friend"), contacts.map { it.udid })
        assertEquals(1, repository.permanentContactListSize)

        repository.deleteContactByUdid("peer")
        // The list handed out before is live, and the contact's messages went with it.
        assertEquals(listOf("friend"), contacts.map { it.udid })
        assertNull(repository.getMessageById("r1"))
    }

    @Test
    @Config(application = FadFedApplication::class) // the retyped message takes the app's "added" text
    fun acceptingOneAddRequestRetypesOnlyThatContactsMessage() {
        val repository = DatabaseRepository.getInstance()
        for (udid in listOf("u1", "u2")) {
            repository.addMessage(ChatMessage.Builder().refId("add-$udid").by(udid).chatId("c-$udid").message("add").type(8).status(4).timestamp(10).build(), null)
        }

        // The key ChatPresenter.addContactAccepted and HomePresenter pass: "<udid>:<refId>".
        repository.changeMessageType("u1:add-u1", 9)

        assertEquals(listOf(9), repository.getChatMessages("u1").map { it.type })
        assertEquals("the other contact's request is untouched", listOf(8), repository.getChatMessages("u2").map { it.type })
    }
}
