/*
 * Drives a received view-once image from start to finish. The peer uploads 64 bytes and sends a
 * media message with duration 3, and the test waits for the app to store a local copy and show a
 * row with a visible timer. It then opens the image in SecretMessageActivity, expects the read ack
 * only at that point, and reports a screenshot. After idling well past the duration, it checks
 * that the message has turned into an info notice with its local file cleared.
 */
package sa.briletor.fadfedapp.ui.new_chat.media

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity

/**
 * A view-once image from the friend: not acked as read until opened, opened full screen, a
 * screenshot reported to the sender, and gone when its time is up.
 */
@RunWith(RobolectricTestRunner::class)
class SecretImageTest : MediaTestBase() {

    @Test
    fun aViewOnceImageIsOpenedReportedAndDestroyed() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.friendChatWith(peer)
        val url = peer.upload("secret.jpeg", "image/jpeg", ByteArray(64) { it.toByte() })
        val id = peer.sendMedia("""{"type":"image/jpeg","content":"","src":"$url","thumbnail":"","duration":3}""")
        val messages = ChatService.instance!!.fadFedDatabase.messageDao()
        // The row is looked for only after the stored message has a non-empty localPath, which
        // means the download has finished.
        waitUntil("the download") { messages.getMessageByIdSync(id)?.localPath?.isNotEmpty() == true }

        val list = chat.binding.messagesList
        var row: View? = null
        // Only rows that are currently attached are scanned. Rows without a timerContainer give
        // null and are skipped, so the first match is the timed image.
        waitUntil("the timed image") {
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<View>(R.id.timerContainer)?.visibility == View.VISIBLE }
            row != null
        }
        // The duration of 3 from the JSON appears in the row's text.
        assertTrue(texts(row!!).contains("3"))
        // While the image has not been opened, no read ack for this id may have reached the peer.
        assertFalse("no read ack before it is seen", peer.got("ack") { it["ref"].asString == id && it["status"].asString == "read" })

        row!!.findViewById<View>(R.id.image).performClick()
        // Robolectric only records the started intent, so the viewer is built from that intent by
        // hand.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SecretMessageActivity::class.java.name, opened.component!!.className)
        val viewer = Robolectric.buildActivity(SecretMessageActivity::class.java, opened).setup().get()
        // The read ack is expected once the viewer has been set up.
        peer.next("ack") { it["ref"].asString == id && it["status"].asString == "read" }

        viewer.onScreenCaptured("/sdcard/Pictures/Screenshots/shot.png") // what the screenshot detector reports
        // A screenshot reaches the sender as a message of type x/screengrab.
        assertEquals("x/screengrab", peer.next("message")["content"].asJsonObject["type"].asString)

        idle(3500)
        waitUntil("the image destroyed") { messages.getMessageByIdSync(id).type == "info" }
        // Once destroyed, the stored message keeps no local file.
        assertEquals("", messages.getMessageByIdSync(id).localPath)
        assertTrue(viewer.isFinishing)
        waitUntil("the notice in the chat") { texts(list).contains("تمت مشاهدة الصورة") }
    }
}
