/*
 * Sends an upload-slot request for "me.jpg" through the old socket and waits for the server's
 * answer. That answer arrives as a DataRequest event that EventsPosted collects from the EventBus.
 * The @After stop and the finally around posted.stop() keep the socket and the event subscription
 * from outliving the test.
 */
package sa.briletor.fadfedapp.data.source

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.EventsPosted
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing
import socket.SocketManager

/** The old generation's socket: a frame SocketMessageOutgoing builds goes to the set server, and the answer comes back on the EventBus. */
@RunWith(RobolectricTestRunner::class)
class SocketManagerTest : ChatTestBase() {

    @After
    fun closeOldSocket() {
        SocketManager.get().stopSocket()
    }

    @Test
    fun uploadSlotRequestIsAnsweredAsADataRequestEvent() {
        val posted = EventsPosted(SocketMessageIncoming.DataRequest::class.java)
        try {
            // The send returns a boolean, and it must be true.
            assertTrue(SocketManager.get().sendSocketMessage(SocketMessageOutgoing.datarequestImage("me.jpg")))
            waitUntil("the server's answer") { posted.list().isNotEmpty() }
            val answers = posted.list()
            // Sending left the socket service running.
            assertTrue(SocketManager.isServiceRunning)
            assertEquals("me.jpg", answers[0].name)
            // Both returned URLs point at the test server.
            assertTrue(answers[0].signedUrl, answers[0].signedUrl.startsWith(server.url() + "/"))
            assertTrue(answers[0].publicUrl, answers[0].publicUrl.startsWith(server.url() + "/"))
        } finally {
            posted.stop()
        }
    }
}
