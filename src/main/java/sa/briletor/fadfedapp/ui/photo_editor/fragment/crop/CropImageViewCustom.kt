/*
 * Extends the library crop view so its crop frame can be saved and later restored. The library
 * keeps the frame in a private field, so getRectFrame reads it by reflection, saveCropEvent copies
 * its four edges into cropSize, and setFrame writes them back into that same rectangle and
 * redraws. refreshFrame is the public way into setFrame and is called after an image loads. Until
 * saveCropEvent has run, cropSize is all zeros and setFrame does nothing.
 */
package sa.briletor.fadfedapp.ui.photo_editor.fragment.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue

import com.isseiaoki.simplecropview.CropImageView

import java.lang.reflect.Field

import timber.log.Timber

class CropImageViewCustom : CropImageView {
    /**
     * Holds left, top, right, bottom in that order, in pixels, as read from the frame rectangle.
     */
    var cropSize = FloatArray(4)
    private val TAG: String = javaClass.simpleName

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }


    /**
     * Only defers to the library drawing.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    fun refreshFrame() {
        Log.i(TAG, "refreshFrame()");
        setFrame();
    }


    // Reads the library's private frame rectangle; a failed read yields an empty rect
    @Throws(NoSuchFieldException::class, IllegalAccessException::class)
    fun getRectFrame(): RectF {
        // Looks the field up on CropImageView, not this subclass, because getDeclaredField only
        // sees fields declared on that exact class; if it is missing, NoSuchFieldException goes to
        // the caller.
        val field: Field = CropImageView::class.java.getDeclaredField("mFrameRect")
        field.isAccessible = true
        var result=RectF()
        try {
            // Returns the library's own rectangle object, not a copy, which is why setFrame can
            // change the live frame through it.
            result = field[this] as RectF
        } catch (e:Exception) {
            Timber.e(e)
        }
        return result as RectF
    }

    @Throws(NoSuchFieldException::class, IllegalAccessException::class)
    fun saveCropEvent() {
        val cord = getRectFrame()

        // Copies the edges out as values, so later moves of the frame leave the saved ones alone.
        cropSize[0]= cord.left
        cropSize[1]= cord.top
        cropSize[2]= cord.right
        cropSize[3]= cord.bottom

        Log.e(TAG, "saveCropEvent: ${cord.left} : ${cord.top} : ${cord.right} : ${cord.bottom}");
    }

    private fun init(ctx: Context) {

    }


    private fun setFrame() {
        Log.i(TAG, "setFrame()");
        // A saved frame of exactly 0, 0, 0, 0 counts as unset and is never applied.
        if(cropSize[0]==0f&& cropSize[1]==0f && cropSize[2]==0f&& cropSize[3]==0f)
            return
        try {
            Log.i(TAG, "setFrame: ${cropSize[0]} : ${cropSize[1]} : ${cropSize[2]} : ${cropSize[3]}")
            // COMPLEX_UNIT_PX returns the value unchanged, e.g. 120f stays 120f, so all four saved
            // pixels pass straight through; posX2 to posX4 hold top, right and bottom.
            val posX1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                cropSize[0],
                resources.displayMetrics
            )

            val posX2 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                cropSize[1],
                resources.displayMetrics
            )
            val posX3 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                cropSize[2],
                resources.displayMetrics
            )
            val posX4 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                cropSize[3],
                resources.displayMetrics
            )

            // Changes the rectangle in place; invalidate then redraws the view with the restored
            // frame.
            getRectFrame().set(posX1, posX2, posX3, posX4)
            invalidate()
        } catch (e: NoSuchFieldException) {
            Log.e(TAG, "Exception1 $e")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            Log.e(TAG, "Exception2 $e")
            e.printStackTrace()
        }
    }
}
