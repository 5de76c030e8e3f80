/*
 * Sends an image message from start to finish across two activities. The chat starts a chooser for
 * result, and the test answers it with a PNG it writes itself. The chat then starts
 * PhotoEditorActivity for result, which the test builds by hand from the same intent. Each edit
 * (crop, stroke, text, emoji, timer) changes the editor's views and is checked there. The editor's
 * result is handed back to the chat, which uploads the JPEG and sends its URL, duration and type
 * to the peer.
 */
package sa.briletor.fadfedapp.ui.new_chat.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.ui.photo_editor.PhotoEditorActivity

/**
 * An image from the gallery, edited (crop, brush, text, emoji, a 5 s self-destruct timer) and sent
 * to the friend as a view-once image.
 */
@RunWith(RobolectricTestRunner::class)
class ImageMessageTest : MediaTestBase() {

    @Test
    fun aPickedImageIsEditedAndSentWithATimer() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.friendChatWith(peer)
        chat.binding.addMedia.performClick()
        settle(200)
        // The image grid is visible in a friend's chat.
        assertEquals("a friend's chat offers the gallery", View.VISIBLE, chat.binding.imagesGridView.visibility)
        chat.binding.addMediaAlbum.performClick()
        // The chat wraps an ACTION_GET_CONTENT intent in a chooser, so the action is read from its
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // A 300x200 solid blue PNG in cacheDir gives the chooser result a real file Uri to read.
        val picked = File(activity.cacheDir, "beach.png")
        picked.outputStream().use {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Returns the picked file as if the chooser had finished with RESULT_OK.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        settle(300)

        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, opened.intent.component!!.className)
        // Robolectric records the start but does not run the activity, so the editor is built here
        // from the recorded intent.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, opened.intent).setup().get()
        settle(500)
        val stickers = editor.findViewById<RelativeLayout>(R.id.parent_image_rl_new)
        // Counted before editing; the text and emoji steps must add exactly two children.
        val stickersBefore = stickers.childCount

        // crop (the whole frame)
        editor.findViewById<View>(R.id.cropImage).performClick()
        settle(300)
        // The done button inside the crop layout is pressed; the crop frame is left as it is.
        editor.findViewById<View>(R.id.cropViewLayout).findViewById<View>(R.id.done_iv).performClick()
        settle(500)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cropViewLayout).visibility)

        // brush: a stroke, then done
        editor.findViewById<View>(R.id.add_pencil_tv_new).performClick()
        settle(200)
        val canvas = editor.findViewById<View>(R.id.draw_view)
        // Down, move and up make one stroke from (20,20) to (120,90) on the drawing view.
        touch(canvas, MotionEvent.ACTION_DOWN, 20f, 20f)
        touch(canvas, MotionEvent.ACTION_MOVE, 120f, 90f)
        touch(canvas, MotionEvent.ACTION_UP, 120f, 90f)
        editor.findViewById<View>(R.id.done_drawing_tv).performClick()
        settle(200)

        // text
        editor.findViewById<View>(R.id.addText).performClick()
        // The text entry sits in a popup window, found as the application's latest popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.add_text_edit_text).setText("hello")
        popup.findViewById<View>(R.id.done_iv).performClick()
        settle(200)

        // emoji
        editor.findViewById<View>(R.id.add_image_emoji_tv_new).performClick()
        settle(300)
        // The emoji grid is the first RecyclerView inside the emoji layout; its first child is
        // picked.
        val emojis = editor.findViewById<View>(R.id.emojiFragmentLayout).let { findList(it)!! }
        emojis.getChildAt(0).findViewById<View>(R.id.fragment_photo_edit_emoji_rl).performClick()
        settle(200)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.emojiFragmentLayout).visibility)
        assertEquals("text and emoji stickers on the image", stickersBefore + 2, stickers.childCount)
        assertTrue(texts(stickers).contains("hello"))

        // timer: the wheel turned to "5s"
        editor.findViewById<View>(R.id.timeIcon).performClick()
        settle(200)
        val wheel = editor.findViewById<NumberPicker>(R.id.number_picker)
        // Scrolling needs a measured wheel, so a height of 0 would make the loop below do nothing.
        assertTrue("the wheel is laid out", wheel.height > 0)
        var turns = 0
        // Each pass scrolls up by 4 px until the value reads 5. The 2000-pass cap ends the loop if
        // 5 is never reached, and the check on timeValue then fails.
        while (wheel.value != 5 && turns++ < 2000) wheel.scrollBy(0, -4)
        editor.findViewById<View>(R.id.doneTimer).performClick()
        assertEquals("5", editor.findViewById<TextView>(R.id.timeValue).text.toString())

        editor.findViewById<View>(R.id.sendButton).performClick()
        assertTrue(editor.isFinishing)
        // The editor's result code and intent are handed back to the chat activity as its activity
        // result.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        settle(300)

        val sent = peer.next("message")["content"].asJsonObject
        assertEquals("image/jpeg", sent["type"].asString)
        // The 5 picked on the wheel is sent as the message's duration.
        assertEquals(5L, sent["duration"].asLong)
        val saved = File(shadowOf(editor).resultIntent.getStringExtra("imagePath")!!)
        assertTrue(saved.name.endsWith(".jpeg"))
        // The bytes the peer downloads from src equal the JPEG file the editor returned in
        // imagePath.
        assertArrayEquals("the edited picture reaches the friend", saved.readBytes(), fetch(sent["src"].asString))
        // Sending closes the media picker in the chat.
        assertEquals(View.GONE, chat.binding.imagePickerLayout.visibility)
    }

    /**
     * Depth-first: returns the first RecyclerView under view, or null when there is none.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
