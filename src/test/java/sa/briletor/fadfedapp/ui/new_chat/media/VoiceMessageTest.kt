/*
 * Records a voice note by sending raw touch events to the chat's record view. A press held on the
 * mic starts recording into chat.fileName, a slide up onto the lock keeps it running after
 * release, and a tap on the stop spot computed over record_circle opens the preview. The test
 * writes known WAV bytes into the recording file itself. It then plays the preview and sends it,
 * checking that the peer receives the same bytes with duration CLIP_MS / 1000.
 */
package sa.briletor.fadfedapp.ui.new_chat.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.R

/** A voice note held to record, locked, stopped for the preview, played there and sent to the friend. */
@RunWith(RobolectricTestRunner::class)
class VoiceMessageTest : MediaTestBase() {

    @Test
    fun aLockedRecordingIsPreviewedAndSent() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.friendChatWith(peer)
        val mic = chat.binding.recordView.findViewById<View>(R.id.record_ib)
        val circle = chat.binding.recordView.findViewById<View>(R.id.record_circle)

        touch(mic, MotionEvent.ACTION_DOWN, 0f, 0f)
        idle(300) // held, not tapped: the recording starts
        // A non-empty fileName shows that the recorder was started.
        assertTrue(chat.fileName.isNotEmpty())
        val recorded = wav()
        File(chat.fileName).writeBytes(recorded) // what the microphone gives through MediaRecorder
        // dp converts 120 dp to pixels, and a negative y moves the finger upward.
        touch(mic, MotionEvent.ACTION_MOVE, 0f, -mic.dp(120f)) // slid up onto the lock
        touch(mic, MotionEvent.ACTION_UP, 0f, -mic.dp(120f))
        idle(1500)
        // After release the preview must stay hidden, because a locked recording keeps running.
        assertEquals("still recording once locked", View.GONE, chat.binding.recordPreview.visibility)

        // The lock became a stop button above the circle, which sits on the mic.
        circle.draw(Canvas(Bitmap.createBitmap(circle.width, circle.height, Bitmap.Config.ARGB_8888)))
        val m = IntArray(2).also { mic.getLocationInWindow(it) }
        val c = IntArray(2).also { circle.getLocationInWindow(it) }
        val x = m[0] - c[0] + mic.width / 2f
        // Converts the mic's centre into the circle's coordinates and moves 76 dp up. For example,
        // with the mic at (900,1700), the circle at (800,1500), a 100 px mic and 76 dp = 228 px, x
        // = 150 and y = 22.
        val y = m[1] - c[1] + mic.height / 2f - circle.dp(76f)
        touch(circle, MotionEvent.ACTION_DOWN, x, y)
        touch(circle, MotionEvent.ACTION_UP, x, y)
        idle(200)
        assertEquals(View.VISIBLE, chat.binding.recordPreview.visibility)

        chat.binding.audioPlay.performClick()
        assertTrue(chat.mediaPlayer.isPlaying)
        // Starting playback swaps the play icon for ic_pause.
        assertEquals(R.drawable.ic_pause, shadowOf(chat.binding.audioPlay.drawable).createdFromResId)

        chat.binding.audioSend.performClick()
        idle(200)
        val sent = peer.next("message")["content"].asJsonObject
        assertEquals("audio/mp4", sent["type"].asString)
        assertEquals(CLIP_MS / 1000L, sent["duration"].asLong)
        assertArrayEquals("the friend gets the recording", recorded, fetch(sent["src"].asString))
        // After sending, the preview is hidden and the record view is shown again.
        assertEquals(View.GONE, chat.binding.recordPreview.visibility)
        assertEquals(View.VISIBLE, chat.binding.recordView.visibility)
    }
}
