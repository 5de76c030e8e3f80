/*
 * Tests video messages in both directions of a friend chat. The first test sends a video: the
 * album button starts a chooser for a result, and the picked file's path goes to
 * VideoEditorActivity as the videoPath extra. Metadata and a frame are seeded for that exact path
 * before the editor is built, a watch limit of 1 is set on the wheel, and the editor's result is
 * handed back to the chat. The test then checks the message the peer receives. Next, the peer's
 * one-view video is played in VideoPlayerActivity until it is read and removed. The second test
 * builds the editor on its own and checks that a cancelled timer sends a limit of 0.
 */
package sa.briletor.fadfedapp.ui.new_chat.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.shawnlin.numberpicker.NumberPicker
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.video_editor.VideoEditorActivity
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity

/**
 * A video picked from the gallery, limited to one viewing in the video editor and sent to the
 * friend; the friend's own one-view video played in the player, acked as read, then gone.
 */
@RunWith(RobolectricTestRunner::class)
class VideoMessageTest : MediaTestBase() {

    @Test
    fun aWatchLimitedVideoGoesEachWay() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.friendChatWith(peer)
        chat.binding.addMedia.performClick()
        chat.binding.addMediaAlbum.performClick()
        // The chooser's intent is kept so the picked file can be returned to the chat as its
        // result.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The bytes follow a non-uniform pattern, so the byte-for-byte comparison with the
        // uploaded file can catch altered or truncated content.
        val clip = ByteArray(2048) { (it * 7).toByte() }
        val picked = File(activity.cacheDir, "holiday-video.mp4").apply { writeBytes(clip) }
        // The chooser's result is fed back as a gallery pick returning a file Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        settle(300)

        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoEditorActivity::class.java.name, opened.intent.component!!.className)
        // The metadata below is keyed by this exact string, because the retriever shadow only
        // answers for the path it was given.
        val videoPath = opened.intent.getStringExtra("videoPath")!!
        // What the decoder would find in the file: its length, size and a middle frame.
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000")
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16")
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16")
        // Frame times are in microseconds, so 3_000_000 is 3 s, the middle of the 6000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(videoPath, 3_000_000L, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))

        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java, opened.intent).setup().get()
        // The VideoView's shadow is given the same 6000 ms length as the seeded metadata.
        shadowOf(editor.findViewById<VideoView>(R.id.video)).setDuration(6000)
        editor.findViewById<View>(R.id.timeIcon).performClick()
        settle(200)
        val wheel = editor.findViewById<NumberPicker>(R.id.numberPicker)
        // The loop below turns the wheel by scrolling, so it needs a wheel that has been laid out.
        assertTrue("the wheel is laid out", wheel.height > 0)
        var turns = 0
        // Scrolls 4 px up per turn until the value is 1, for at most 2000 turns (8000 px). A wheel
        // that never reaches 1 ends the loop, and the assertion on timeValue then fails.
        while (wheel.value != 1 && turns++ < 2000) wheel.scrollBy(0, -4)
        editor.findViewById<View>(R.id.doneTimer).performClick()
        assertEquals("1", editor.findViewById<TextView>(R.id.timeValue).text.toString())
        editor.findViewById<View>(R.id.sendButton).performClick()
        // The editor's result code and intent are handed back to the chat, as onActivityResult
        // would receive them.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        settle(300)

        val sent = peer.next("message")["content"].asJsonObject
        assertEquals("video/mp4", sent["type"].asString)
        assertEquals(1, sent["watchLimit"].asInt)
        // The 6000 ms duration is sent as 6.
        assertEquals(6L, sent["duration"].asLong)
        // The file uploaded for src must equal the picked bytes.
        assertArrayEquals(clip, fetch(sent["src"].asString))

        // The friend's video, which may be watched once.
        val url = peer.upload("clip.mp4", "video/mp4", clip)
        val id = peer.sendMedia("""{"type":"video/mp4","content":"","src":"$url","duration":6,"watchLimit":1}""")
        val messages = ChatService.instance!!.fadFedDatabase.messageDao()
        waitUntil("the download") { messages.getMessageByIdSync(id)?.localPath?.isNotEmpty() == true }
        val list = chat.binding.messagesList
        var play: View? = null
        waitUntil("the downloaded video in the chat") {
            // Matches a row that has a play button and the video label. Rows with a statusIcon are
            // skipped.
            play = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<View>(R.id.playButton) != null && texts(it).contains(activity.getString(R.string.video)) && it.findViewById<View>(R.id.statusIcon) == null }
                ?.findViewById(R.id.playButton)
            // The localPath check is repeated, so the click below only happens after the download.
            play != null && messages.getMessageByIdSync(id).localPath.isNotEmpty()
        }
        settle(300)
        play!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, started).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video))
        // The player is given the downloaded local file.
        assertEquals(messages.getMessageByIdSync(id).localPath, video.videoPath)
        peer.next("ack") { it["ref"].asString == id && it["status"].asString == "read" }

        // The listener is called with a null MediaPlayer, since this test only needs the
        // completion callback.
        video.onCompletionListener.onCompletion(null) // watched to the end: its one view used
        // When the single view has been used, the stored message turns into an info notice.
        waitUntil("the video gone") { messages.getMessageByIdSync(id).type == "info" }
        assertTrue(player.isFinishing)
        waitUntil("the notice in the chat") { texts(list).contains("تمت مشاهدة الفيديو") }
    }

    @Test
    fun aWatchLimitCancelledInTheEditorIsNotSent() {
        // The file holds 2048 zero bytes and no metadata is seeded, because only the limit is
        // checked here.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "holiday-video.mp4").apply { writeBytes(ByteArray(2048)) }
        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java, Intent().putExtra("videoPath", video.path)).setup().get()
        // The wheel turned to two views, then the timer cancelled: the video goes without a limit.
        editor.findViewById<View>(R.id.timeIcon).performClick()
        settle(200)
        val wheel = editor.findViewById<NumberPicker>(R.id.numberPicker)
        var turns = 0
        while (wheel.value != 2 && turns++ < 2000) wheel.scrollBy(0, -4)
        // The wheel is confirmed to be at 2 before cancelling, so the 0 below comes from the
        // cancel and not from a wheel that never moved.
        assertEquals(2, wheel.value)
        editor.findViewById<View>(R.id.cancelTimer).performClick()
        editor.findViewById<View>(R.id.sendButton).performClick()
        // A default of -1 tells a missing extra apart from an explicit 0.
        assertEquals(0, shadowOf(editor).resultIntent.getIntExtra("watchLimit", -1))
    }
}
