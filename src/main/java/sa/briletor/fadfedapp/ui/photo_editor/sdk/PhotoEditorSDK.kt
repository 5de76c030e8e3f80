package sa.briletor.fadfedapp.ui.photo_editor.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener
import com.ahmedadeltito.photoeditorsdk.ViewType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.atan2
import kotlin.math.hypot
import sa.briletor.fadfedapp.databinding.PhotoEditorSdkEmojiItemListBinding
import sa.briletor.fadfedapp.databinding.PhotoEditorSdkImageItemListBinding
import sa.briletor.fadfedapp.databinding.PhotoEditorSdkTextItemListBinding
import sa.briletor.fadfedapp.ui.photo_editor.utils.EmojiUtils
import timber.log.Timber

/**
 * Does the editing for PhotoEditorActivity on the layout that holds the image:
 *  - adds text, emoji and image stickers to parentView, centred; each can be dragged with one
 *    finger, scaled and rotated with two, and deleted by dropping it on deleteView, which shows
 *    while a sticker is being moved;
 *  - drives the BrushDrawingView (drawing mode, size, colour, eraser, clear);
 *  - undoes the latest change, a sticker or a brush stroke, with viewUndo;
 *  - saves what parentView shows, cut to the image's area, as a JPEG file.
 *
 * A tap on a text or emoji sticker reports onEditTextChangeListener(text, viewId): viewId is the
 * sticker's id in the activity's view tree, so the screen can edit it with findViewById.
 *
 * Built with PhotoEditorSDKBuilder; parentView is required, the others are optional.
 */
class PhotoEditorSDK private constructor(builder: PhotoEditorSDKBuilder) {

    private val context: Context = builder.context
    private val parentView: RelativeLayout = checkNotNull(builder.parentView) { "parentView is required" }
    private val childView: ImageView? = builder.childView
    private val deleteView: View? = builder.deleteView
    private val brushDrawingView: BrushDrawingView? = builder.brushDrawingView

    private var onPhotoEditorSDKListener: OnPhotoEditorSDKListener? = null

    /**
     * Stickers currently on the image, oldest first.
     */
    private val addedViews = ArrayList<View>()

    /**
     * Undo history, oldest first: a View for an added sticker, STROKE for a brush stroke.
     */
    private val history = ArrayList<Any>()

    init {
        brushDrawingView?.onStrokeFinished = { history.add(STROKE) }
    }

    fun setOnPhotoEditorSDKListener(onPhotoEditorSDKListener: OnPhotoEditorSDKListener?) {
        this.onPhotoEditorSDKListener = onPhotoEditorSDKListener
    }

    fun addText(text: String, colorCodeTextView: Int) {
        val textView = PhotoEditorSdkTextItemListBinding.inflate(
            LayoutInflater.from(context), parentView, false
        ).photoEditorSdkTextTv
        textView.text = text
        // -1 means no colour was picked: the layout's own colour stays.
        if (colorCodeTextView != -1) {
            textView.setTextColor(colorCodeTextView)
        }
        addViewToParent(textView, ViewType.TEXT)
    }

    /**
     * emojiName is an entry of R.array.photo_editor_emoji (see EmojiUtils.convertEmoji) or the
     * emoji itself.
     */
    fun addEmoji(emojiName: String, emojiFont: Typeface) {
        val emojiTextView = PhotoEditorSdkEmojiItemListBinding.inflate(
            LayoutInflater.from(context), parentView, false
        ).photoEditorSdkTextTv
        emojiTextView.typeface = emojiFont
        emojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMOJI_TEXT_SIZE_SP)
        emojiTextView.text = EmojiUtils.convertEmoji(emojiName)
        addViewToParent(emojiTextView, ViewType.EMOJI)
    }

    /**
     * A null bitmap adds nothing.
     */
    fun addImage(image: Bitmap?) {
        if (image == null) return
        val binding = PhotoEditorSdkImageItemListBinding.inflate(
            LayoutInflater.from(context), parentView, false
        )
        binding.photoEditorSdkImageIv.setImageBitmap(image)
        addViewToParent(binding.root, ViewType.IMAGE)
    }

    fun setBrushDrawingMode(brushDrawingMode: Boolean) {
        brushDrawingView?.setBrushDrawingMode(brushDrawingMode)
    }

    fun setBrushSize(size: Float) {
        brushDrawingView?.setBrushSize(size)
    }

    fun setBrushColor(color: Int) {
        brushDrawingView?.setBrushColor(color)
    }

    fun brushEraser() {
        brushDrawingView?.brushEraser()
    }

    /**
     * Undoes the latest change still in the history: removes the newest sticker or the newest
     * brush stroke. Does nothing when there is nothing to undo.
     */
    fun viewUndo() {
        if (history.isEmpty()) return
        val last = history.removeAt(history.size - 1)
        if (last is View) {
            removeSticker(last)
        } else {
            brushDrawingView?.undo()
        }
    }

    /**
     * Removes every brush stroke; stickers stay.
     */
    fun clearBrushAllViews() {
        brushDrawingView?.clearAll()
        history.removeAll { it === STROKE }
    }

    /**
     * Removes every sticker and every brush stroke.
     */
    fun clearAllViews() {
        for (view in addedViews) {
            parentView.removeView(view)
        }
        addedViews.clear()
        history.clear()
        brushDrawingView?.clearAll()
        onPhotoEditorSDKListener?.onRemoveViewListener(0)
    }

    /**
     * Draws parentView, stickers and strokes included, into a bitmap, cuts it to the part where
     * the image is shown (the whole layout when that is unknown) and writes it as a JPEG named
     * imageName in the app's pictures folder. Returns the file's absolute path, or "" when the
     * layout has no size yet or the file could not be written.
     */
    fun saveImage(imageName: String): String {
        val width = parentView.width
        val height = parentView.height
        if (width <= 0 || height <= 0) {
            Timber.e("saveImage: the image layout is not laid out yet")
            return ""
        }
        val full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(full)
        // JPEG has no transparency; uncovered areas come out black, as the editor shows them.
        canvas.drawColor(Color.BLACK)
        // The delete target is only shown while a sticker is dragged, but must never be saved.
        val deleteVisibility = deleteView?.visibility
        deleteView?.visibility = View.GONE
        parentView.draw(canvas)
        deleteVisibility?.let { deleteView?.visibility = it }

        val area = imageAreaInParent(width, height)
        val result = if (area != null && (area.width() != width || area.height() != height)) {
            Bitmap.createBitmap(full, area.left, area.top, area.width(), area.height())
        } else {
            full
        }

        val directory = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir,
            SAVE_FOLDER
        )
        directory.mkdirs()
        val file = File(directory, imageName)
        return try {
            FileOutputStream(file).use { out ->
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
            file.absolutePath
        } catch (e: IOException) {
            Timber.e(e)
            ""
        } finally {
            if (result !== full) result.recycle()
            full.recycle()
        }
    }

    /**
     * Where childView's picture is drawn, in parentView's coordinates and clipped to it; null
     * without a child view or picture.
     */
    private fun imageAreaInParent(width: Int, height: Int): Rect? {
        val imageView = childView ?: return null
        val drawable = imageView.drawable ?: return null
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
        val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        imageView.imageMatrix.mapRect(bounds)
        bounds.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        val rect = Rect()
        bounds.roundOut(rect)
        try {
            parentView.offsetDescendantRectToMyCoords(imageView, rect)
        } catch (e: IllegalArgumentException) {
            // The image view is not inside parentView.
            return null
        }
        if (!rect.intersect(0, 0, width, height) || rect.isEmpty) return null
        return rect
    }

    private fun addViewToParent(view: View, viewType: ViewType) {
        view.id = View.generateViewId()
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        view.setOnTouchListener(StickerTouchListener(viewType))
        parentView.addView(view, params)
        addedViews.add(view)
        history.add(view)
        onPhotoEditorSDKListener?.onAddViewListener(viewType, addedViews.size)
    }

    private fun removeSticker(view: View) {
        if (!addedViews.remove(view)) return
        history.remove(view)
        parentView.removeView(view)
        onPhotoEditorSDKListener?.onRemoveViewListener(addedViews.size)
    }

    /**
     * Moves, scales and rotates one sticker, removes it when dropped on deleteView, and reports a
     * tap on a text or emoji sticker as an edit request.
     *
     * Finger positions are mapped into parentView's coordinates through the sticker's own matrix,
     * so they stay correct however the sticker is already turned or scaled.
     */
    private inner class StickerTouchListener(private val viewType: ViewType) : View.OnTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private val point = FloatArray(2)

        private var lastFocusX = 0f
        private var lastFocusY = 0f
        private var lastSpan = 0f
        private var lastAngle = 0f
        private var downRawX = 0f
        private var downRawY = 0f
        private var downTime = 0L
        private var moved = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    view.bringToFront()
                    downRawX = event.rawX
                    downRawY = event.rawY
                    downTime = event.eventTime
                    moved = false
                    track(view, event, -1)
                    onPhotoEditorSDKListener?.onStartViewChangeListener(viewType)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    moved = true
                    deleteView?.visibility = View.VISIBLE
                    track(view, event, -1)
                }
                MotionEvent.ACTION_POINTER_UP -> track(view, event, event.actionIndex)
                MotionEvent.ACTION_MOVE -> {
                    if (!moved && hypot(event.rawX - downRawX, event.rawY - downRawY) > touchSlop) {
                        moved = true
                        deleteView?.visibility = View.VISIBLE
                    }
                    if (moved) move(view, event)
                }
                MotionEvent.ACTION_UP -> {
                    // Checked before the target is hidden, while it still has its place on screen.
                    val dropped = moved && isOverDeleteView(event.rawX, event.rawY)
                    deleteView?.visibility = View.GONE
                    if (!moved && event.eventTime - downTime < ViewConfiguration.getLongPressTimeout()) {
                        onTap(view)
                    } else if (dropped) {
                        removeSticker(view)
                    }
                    onPhotoEditorSDKListener?.onStopViewChangeListener(viewType)
                }
                MotionEvent.ACTION_CANCEL -> {
                    deleteView?.visibility = View.GONE
                    onPhotoEditorSDKListener?.onStopViewChangeListener(viewType)
                }
            }
            return true
        }

        private fun onTap(view: View) {
            view.performClick()
            if (view is TextView && (viewType == ViewType.TEXT || viewType == ViewType.EMOJI)) {
                onPhotoEditorSDKListener?.onEditTextChangeListener(view.text.toString(), view.id)
            }
        }

        private fun move(view: View, event: MotionEvent) {
            val previousSpan = lastSpan
            val previousAngle = lastAngle
            val previousFocusX = lastFocusX
            val previousFocusY = lastFocusY
            track(view, event, -1)
            view.translationX += lastFocusX - previousFocusX
            view.translationY += lastFocusY - previousFocusY
            if (event.pointerCount >= 2 && previousSpan > 0f && lastSpan > 0f) {
                val scale = (view.scaleX * lastSpan / previousSpan).coerceIn(MIN_SCALE, MAX_SCALE)
                view.scaleX = scale
                view.scaleY = scale
                view.rotation += lastAngle - previousAngle
            }
        }

        /**
         * Records the fingers' centre, spread and angle in parent coordinates, leaving out the
         * pointer at skipIndex (the one being lifted) or none when it is -1.
         */
        private fun track(view: View, event: MotionEvent, skipIndex: Int) {
            val matrix: Matrix = view.matrix
            var sumX = 0f
            var sumY = 0f
            var count = 0
            var firstX = 0f
            var firstY = 0f
            var secondX = 0f
            var secondY = 0f
            for (i in 0 until event.pointerCount) {
                if (i == skipIndex) continue
                point[0] = event.getX(i)
                point[1] = event.getY(i)
                matrix.mapPoints(point)
                val x = point[0] + view.left
                val y = point[1] + view.top
                when (count) {
                    0 -> { firstX = x; firstY = y }
                    1 -> { secondX = x; secondY = y }
                }
                sumX += x
                sumY += y
                count++
            }
            if (count == 0) return
            lastFocusX = sumX / count
            lastFocusY = sumY / count
            if (count >= 2) {
                lastSpan = hypot(secondX - firstX, secondY - firstY)
                lastAngle = Math.toDegrees(atan2(secondY - firstY, secondX - firstX).toDouble()).toFloat()
            } else {
                lastSpan = 0f
                lastAngle = 0f
            }
        }

        private fun isOverDeleteView(rawX: Float, rawY: Float): Boolean {
            val target = deleteView ?: return false
            if (!target.isShown) return false
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            val rect = Rect(location[0], location[1], location[0] + target.width, location[1] + target.height)
            return rect.contains(rawX.toInt(), rawY.toInt())
        }
    }

    class PhotoEditorSDKBuilder(internal val context: Context) {
        internal var parentView: RelativeLayout? = null
        internal var childView: ImageView? = null
        internal var deleteView: View? = null
        internal var brushDrawingView: BrushDrawingView? = null

        /**
         * The layout the stickers are added to and that saveImage draws.
         */
        fun parentView(parentView: RelativeLayout): PhotoEditorSDKBuilder {
            this.parentView = parentView
            return this
        }

        /**
         * The image being edited; saveImage cuts the result to where it is shown.
         */
        fun childView(childView: ImageView): PhotoEditorSDKBuilder {
            this.childView = childView
            return this
        }

        /**
         * Drop target that deletes a sticker; shown only while a sticker is moved.
         */
        fun deleteView(deleteView: View): PhotoEditorSDKBuilder {
            this.deleteView = deleteView
            return this
        }

        fun brushDrawingView(brushDrawingView: BrushDrawingView): PhotoEditorSDKBuilder {
            this.brushDrawingView = brushDrawingView
            return this
        }

        fun buildPhotoEditorSDK(): PhotoEditorSDK = PhotoEditorSDK(this)
    }

    private companion object {
        /** Marks a brush stroke in the undo history. */
        val STROKE = Any()

        const val EMOJI_TEXT_SIZE_SP = 50f
        const val MIN_SCALE = 0.3f
        const val MAX_SCALE = 8f
        const val JPEG_QUALITY = 90
        const val SAVE_FOLDER = "Sent"
    }
}
