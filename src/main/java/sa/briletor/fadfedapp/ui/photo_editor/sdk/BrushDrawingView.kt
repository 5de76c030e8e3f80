package sa.briletor.fadfedapp.ui.photo_editor.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener
import com.ahmedadeltito.photoeditorsdk.ViewType
import kotlin.math.abs

/**
 * Free-hand drawing layer laid over the edited image. It only takes touches while brush drawing
 * mode is on; otherwise touches fall through to the views below and the strokes already drawn
 * stay visible. PhotoEditorSDK drives it (mode, size, colour, eraser, undo, clear).
 *
 * Each finger stroke reports onStartViewChangeListener on touch down and onStopViewChangeListener
 * on touch up, both with ViewType.BRUSH_DRAWING, to the listener set here.
 */
open class BrushDrawingView : View {

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private var currentPath: Path? = null
    private var currentPaint: Paint? = null
    private var lastX = 0f
    private var lastY = 0f

    private var onPhotoEditorSDKListener: OnPhotoEditorSDKListener? = null

    /**
     * Told about each finished stroke, so PhotoEditorSDK can keep strokes and added views in one
     * undo history. Separate from the listener above, which belongs to the screen.
     */
    internal var onStrokeFinished: (() -> Unit)? = null

    private var drawingMode = false
    private var brushSize = DEFAULT_BRUSH_SIZE
    private var brushColor = Color.BLACK
    private var isEraser = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setOnPhotoEditorSDKListener(onPhotoEditorSDKListener: OnPhotoEditorSDKListener?) {
        this.onPhotoEditorSDKListener = onPhotoEditorSDKListener
    }

    /**
     * Turning the mode on also leaves eraser mode, so the next stroke paints.
     */
    fun setBrushDrawingMode(brushDrawingMode: Boolean) {
        drawingMode = brushDrawingMode
        if (brushDrawingMode) {
            isEraser = false
        }
    }

    fun setBrushSize(size: Float) {
        brushSize = size
        isEraser = false
    }

    /**
     * Picking a colour leaves eraser mode.
     */
    fun setBrushColor(color: Int) {
        brushColor = color
        isEraser = false
    }

    /**
     * Next strokes erase what was drawn before them, until a colour, size or drawing mode is set.
     */
    fun brushEraser() {
        isEraser = true
    }

    /**
     * Removes the most recent stroke; false when there was none.
     */
    fun undo(): Boolean {
        if (strokes.isEmpty()) return false
        strokes.removeAt(strokes.size - 1)
        invalidate()
        return true
    }

    fun clearAll() {
        strokes.clear()
        currentPath = null
        currentPaint = null
        invalidate()
    }

    private fun newPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        isDither = true
        if (isEraser) {
            strokeWidth = ERASER_SIZE
            // Clears the pixels of earlier strokes inside the layer drawn in onDraw.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            strokeWidth = brushSize
            color = brushColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The eraser's CLEAR mode must only clear strokes, not the image under this view, so all
        // strokes are drawn into a layer of their own first.
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
        val path = currentPath
        val paint = currentPaint
        if (path != null && paint != null) {
            canvas.drawPath(path, paint)
        }
        canvas.restoreToCount(save)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!drawingMode) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                currentPaint = newPaint()
                currentPath = Path().apply { moveTo(x, y) }
                lastX = x
                lastY = y
                onPhotoEditorSDKListener?.onStartViewChangeListener(ViewType.BRUSH_DRAWING)
            }
            MotionEvent.ACTION_MOVE -> {
                val path = currentPath ?: return true
                if (abs(x - lastX) >= TOUCH_TOLERANCE || abs(y - lastY) >= TOUCH_TOLERANCE) {
                    // Curves through the midpoints smooth the line between touch samples.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                    lastX = x
                    lastY = y
                }
            }
            MotionEvent.ACTION_UP -> {
                finishStroke(x, y)
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> finishStroke(x, y)
            else -> return true
        }
        invalidate()
        return true
    }

    private fun finishStroke(x: Float, y: Float) {
        val path = currentPath ?: return
        val paint = currentPaint ?: return
        // A tap without movement still leaves a dot.
        path.lineTo(x + 0.1f, y + 0.1f)
        strokes.add(Stroke(path, paint))
        currentPath = null
        currentPaint = null
        onStrokeFinished?.invoke()
        onPhotoEditorSDKListener?.onStopViewChangeListener(ViewType.BRUSH_DRAWING)
    }

    companion object {
        private const val DEFAULT_BRUSH_SIZE = 25f
        private const val ERASER_SIZE = 50f
        private const val TOUCH_TOLERANCE = 4f
    }
}
