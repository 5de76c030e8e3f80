/*
 * A Robolectric test with native graphics that runs PhotoEditorActivity over a gray 300×200 PNG.
 * It crops with a quarter-turn, draws a brush stroke in the colour strip's second colour, adds a
 * text coloured by touching the palette's corner, then sends. settle lets posted work finish
 * between steps. The checks cover each tool panel's visibility, pixel and text colours read from
 * the layer views, and the path in the result intent. Native graphics mode is what makes the
 * bitmaps hold real pixels for getPixel.
 */
package com.ixvivel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService

/** The old photo editor: a crop, a red brush stroke, a text coloured from the palette, then save. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorTest : ServerTest() {

    /**
     * Builds a single-pointer event stamped now with no modifier keys, dispatches it straight to
     * the view and recycles it.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun aBrushStrokeAndAColouredTextAreSavedOnTheImage() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "room.png")
        image.outputStream().use {
            // A uniform gray background keeps the red stroke and red text distinguishable from the
            // image itself.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val intent = Intent(app, PhotoEditorActivity::class.java)
            .putExtra("selectedImagePath", image.path)
            .putExtra(PhotoEditorActivity.RECEIVER_NAME_KEY, "Lina")
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        settle(500)
        assertEquals("Lina", editor.findViewById<TextView>(R.id.receiverName).text.toString())
        val layers = editor.findViewById<RelativeLayout>(R.id.parent_image_rl_new)
        // Taken before any editing, so the final check can count exactly the layers this test
        // adds.
        val layersBefore = layers.childCount

        // crop: turned a quarter right, the whole frame kept
        editor.findViewById<View>(R.id.cropImage).performClick()
        settle(300)
        val crop = editor.findViewById<View>(R.id.cropViewLayout)
        assertEquals(View.VISIBLE, crop.visibility)
        crop.findViewById<View>(R.id.rotationIcon).performClick()
        crop.findViewById<View>(R.id.done_iv).performClick()
        settle(500)
        assertEquals(View.GONE, crop.visibility)
        val cropped = (editor.findViewById<ImageView>(R.id.editImageView).drawable as BitmapDrawable).bitmap
        // A quarter turn of 300×200 gives 200×300, so height exceeding width proves the rotation
        // was applied and kept.
        assertTrue("the 300x200 image stands upright", cropped.height > cropped.width)

        // brush: red picked from the colour strip, one stroke, done
        editor.findViewById<View>(R.id.add_pencil_tv_new).performClick()
        settle(300)
        val strip = editor.findViewById<RecyclerView>(R.id.drawing_view_color_picker_recycler_view)
        // Adapter position 1 is the colour the stroke is later checked against.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val canvas = editor.findViewById<View>(R.id.draw_view)
        // The stroke runs along y = 30 from x = 30 to x = 150.
        touch(canvas, MotionEvent.ACTION_DOWN, 30f, 30f)
        touch(canvas, MotionEvent.ACTION_MOVE, 150f, 30f)
        touch(canvas, MotionEvent.ACTION_UP, 150f, 30f)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.undoIcon).visibility)
        editor.findViewById<View>(R.id.done_drawing_tv).performClick()
        settle(300)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.bottomEditorLayout).visibility)
        // The drawing is added as the topmost layer, so it is read from the last child.
        val drawing = layers.getChildAt(layers.childCount - 1).findViewById<ImageView>(R.id.photo_editor_sdk_image_iv)
        // The pixel at x = 90 is the midpoint of the stroke, away from its rounded ends.
        val stroke = (drawing.drawable as BitmapDrawable).bitmap.getPixel(90, 30)
        assertEquals("the stroke is the picked red", Color.parseColor("#d13f43"), stroke)

        // text, coloured from the palette behind the colour wheel entry
        editor.findViewById<View>(R.id.addText).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.add_text_edit_text).setText("hello")
        val colours = popup.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        // The popup's list is never laid out by Robolectric on its own; without this measure and
        // layout, findViewHolderForAdapterPosition would return null.
        colours.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        colours.layout(0, 0, 600, 100)
        colours.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val palette = popup.findViewById<View>(R.id.colorPalette)
        assertEquals(View.VISIBLE, palette.visibility)
        val picker = popup.findViewById<View>(R.id.colorPickerView)
        // The picker is given a 360×360 frame so that the touch at its top-left corner lands
        // inside it; that corner is expected to be pure red.
        picker.layout(0, 0, 360, 360)
        touch(picker, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(picker, MotionEvent.ACTION_UP, 0f, 0f)
        popup.findViewById<View>(R.id.done_iv).performClick()
        settle(200)
        val text = layers.getChildAt(layers.childCount - 1) as TextView
        assertEquals("hello", text.text.toString())
        assertEquals("the palette's corner is pure red", Color.RED, text.currentTextColor)
        // Exactly two new layers are expected: the drawing and the text.
        assertEquals(layersBefore + 2, layers.childCount)

        editor.findViewById<View>(R.id.sendButton).performClick()
        // Sending finishes the editor with RESULT_OK and the saved file's path as "imagePath".
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = File(shadowOf(editor).resultIntent.getStringExtra("imagePath")!!)
        assertTrue("saved under Fadfed/Images/Sent", saved.parentFile!!.path.endsWith("Fadfed/Images/Sent"))
        // More than 100 bytes rules out an empty or truncated file.
        assertTrue(saved.length() > 100)
    }
}
