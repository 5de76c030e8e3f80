/*
 * Converts socket frames with the MessageAdapter.Factory from provideGsonFactory. read asks it for
 * an adapter of the target type and parses a text frame, and write does the reverse and returns
 * the frame text. Each frame is a JSON array of an event name followed by a payload object. The
 * tests check both directions field by field: event names selecting types, nested content, unit
 * conversion, blank and null values, and fields left out of written frames.
 */
package sa.briletor.fadfedapp.domain.adapters

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonParser
import com.tinder.scarlet.Message as Frame
import com.tinder.scarlet.MessageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckResponse
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.ContactListResponse
import sa.briletor.fadfedapp.domain.FriendRequestResponse
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.domain.MatchRequest
import sa.briletor.fadfedapp.domain.ReportUserRequest
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.SendFriendRequest
import sa.briletor.fadfedapp.domain.StatusResponse
import sa.briletor.fadfedapp.domain.TypingResponse
import sa.briletor.fadfedapp.domain.UpdateFireBaseIdRequest
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.domain.UserRemovedResponse
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.utils.AppPreferences

/** The socket frames, read and written through the Gson adapters that the app's Scarlet service uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketMessagesTest {

    /**
     * The same factory the module's socket setup obtains.
     */
    private val factory = FadFedComponent.FadFedModule().provideGsonFactory()

    /** Scarlet drops a frame whose adapter answers null (its Gson adapter throws), so that reads as null here. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(type: Class<T>, frame: String): T? =
        runCatching { factory.create(type, emptyArray()).fromMessage(Frame.Text(frame)) as T? }.getOrNull()

    /**
     * The adapter is requested by runtime class, so it is cast to accept Any, and its output must
     * be a text frame.
     */
    @Suppress("UNCHECKED_CAST")
    private fun write(value: Any): String =
        ((factory.create(value.javaClass, emptyArray()) as MessageAdapter<Any>).toMessage(value) as Frame.Text).value

    @Before
    fun setUp() {
        // Preferences are set up and the device id set to "me". The incoming message below has no
        // "to", and its recipient is expected to read as "me".
        AppPreferences.setup(RuntimeEnvironment.getApplication())
        AppPreferences.deviceId = "me"
    }

    @Test
    fun incomingFramesBecomeTheAppsTypes() {
        // "ts" maps to timestamp and "by" to udid. The status reads as RECEIVED, incoming as true,
        // and a plain-string content gives type "message".
        val text = read(Message::class.java, """["message",{"id":"m1","ts":1700,"by":"peer","content":"hi"}]""")!!
        assertEquals(listOf("m1", 1700L, "peer", "me", AckStatus.RECEIVED.value, true, "hi", "message"),
            listOf(text.id, text.timestamp, text.udid, text.to, text.status, text.incoming, text.content, text.type))

        val voice = read(Message::class.java,
            """["message",{"id":"m2","ts":5,"by":"peer","content":{"type":"audio/mp4","content":"voice","src":"http://h/a.mp4","duration":7}}]""")!!
        // When content is an object, its type, src and duration fill the message. The duration 7
        // is read as a Long.
        assertEquals(listOf("audio/mp4", "http://h/a.mp4", 7L), listOf(voice.type, voice.src, voice.duration))

        val ack = read(AckResponse::class.java, """["ack",{"ref":"m1","status":"read","by":"peer"}]""")
        // An ack frame maps ref, status and by onto AckResponse.
        assertEquals(AckResponse("m1", "read", "peer"), ack)

        val status = read(StatusResponse::class.java,
            """["status",{"premium":true,"coins":40,"blockEnd":9,"flags":{"name":true},"purchases":{"premium":{"productId":"p.1","expires":2.5}}}]""")!!
        // flags.name becomes badName and purchases.premium.productId becomes productId. expires
        // 2.5 is scaled by 1000 to 2500.
        assertEquals(listOf(true, 40L, 9L, true, "p.1", 2500L),
            listOf(status.premium, status.coins, status.blockEnd, status.badName, status.productId, status.premiumExpiry))

        assertEquals("c1", read(TypingResponse::class.java, """["type",{"chatId":"c1","by":"peer"}]""")!!.chatId)
        assertEquals(LeaveResponse("c1"), read(LeaveResponse::class.java, """["leave",{"chatId":"c1"}]"""))
        // A frame of another event is not taken for this type.
        assertNull(read(LeaveResponse::class.java, """["ack",{"ref":"m1"}]"""))
    }

    @Test
    fun contactListHoldsUsersAndRemovals() {
        val contacts = read(ContactListResponse::class.java,
            """["sync",{"data":{"dataset":"@contacts","version":3,"data":[
                {"udid":"u1","username":"a","name":"A","gender":"f","image":"","premium":false,"configuration":{"countryCode":"SA","showPremium":true,"showOnline":true}},
                {"udid":"u2","removed":true}]}}]""")!!
        // The sync frame's version 3 is read as a Long.
        assertEquals(3L, contacts.version)
        assertEquals(listOf("u1", "u2"), contacts.contact.map { it.udid })
        // A full entry reads as UserDataResponse, and an entry with only udid and removed reads as
        // UserRemovedResponse. Both keep their order.
        assertTrue(contacts.contact[0] is UserDataResponse)
        assertEquals(true, (contacts.contact[1] as UserRemovedResponse).removed)
    }

    @Test
    fun friendRequestWithANullTextReadsAsEmpty() {
        val request = read(FriendRequestResponse::class.java,
            """["message",{"id":"f1","ts":9,"by":"peer","content":{"type":"x/addreq","content":null,"gender":"f","image":"","name":"Lina","username":"lina"}}]""")!!
        // The null text content reads as an empty string.
        assertEquals(listOf("f1", "peer", "x/addreq", ""), listOf(request.message.id, request.message.udid, request.message.type, request.message.content))
    }

    @Test
    fun outgoingRequestsAreWrittenAsFrames() {
        val ack = JsonParser.parseString(write(SendAckRequest("m1", AckStatus.READ.value))).asJsonArray
        // SendAckRequest is written as an "ack" event with ref and status.
        assertEquals("ack", ack[0].asString)
        assertEquals("m1", ack[1].asJsonObject["ref"].asString)
        assertEquals("read", ack[1].asJsonObject["status"].asString)

        val send = JsonParser.parseString(write(Message("m3", 1, "me", "peer", AckStatus.PENDING.value, false, "hello", "message"))).asJsonArray
        // An outgoing Message is written under the "send" event with its recipient and content.
        assertEquals("send", send[0].asString)
        assertEquals("peer", send[1].asJsonObject["to"].asString)
        assertEquals("hello", send[1].asJsonObject["content"].asString)

        val request = JsonParser.parseString(write(SendFriendRequest("peer", "m4"))).asJsonArray[1].asJsonObject
        // The friend request payload carries the recipient as "to" and the request id as "id".
        assertEquals(listOf("peer", "m4"), listOf(request["to"].asString, request["id"].asString))

        val match = JsonParser.parseString(write(MatchRequest("random", "f", arrayListOf("SA", " "), null, null))).asJsonArray
        // The blank country entry is dropped and the null fields are left out, giving exactly this
        // payload.
        assertEquals("""{"algo":"random","gender":"f","country":["SA"]}""", match[1].toString())

        val report = JsonParser.parseString(write(ReportUserRequest("peer", "c1", n = 0))).asJsonArray[1].asJsonObject
        assertFalse("a zero count is not sent", report.has("n"))

        // The whole frame is compared as a string, so the event name, key and spacing must match
        // exactly.
        assertEquals("""["set",{"fcmRegId":"abc"}]""", write(UpdateFireBaseIdRequest("abc")))
    }
}
