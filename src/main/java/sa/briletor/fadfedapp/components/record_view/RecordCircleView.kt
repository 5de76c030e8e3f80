package sa.briletor.fadfedapp.components.record_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import sa.briletor.fadfedapp.R

/**
 * The big circle that replaces the mic button while a voice note is recorded, and the lock above
 * it.
 *
 * The circle is centred on the target view (the mic button) and follows the finger: sideways
 * towards cancelling and upwards towards the lock. Above it a rounded "pill" shows a padlock and
 * an arrow that rises as the finger nears the lock. Once locked, the circle shows a send icon and
 * the pill a stop icon; this view then takes taps itself: the circle sends the recording, the pill
 * stops it for the preview (see onLockedAction).
 *
 * Everything is drawn relative to the target wherever it sits in the window, so the view should
 * cover the mic and the space above it; AudioRecordView turns off clipping on its parents so the
 * circle may also reach past them.
 */
class RecordCircleView : View {

    private val density = resources.displayMetrics.density
    private val circleRadius = CIRCLE_RADIUS_DP * density
    private val pillWidth = PILL_WIDTH_DP * density
    private val pillHeight = PILL_HEIGHT_DP * density
    private val pillGap = PILL_GAP_DP * density
    private val iconSize = ICON_SIZE_DP * density

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(3 * density, 0f, density, 0x40000000)
    }
    private val pillRect = RectF()

    var circleColor: Int = DEFAULT_CIRCLE_COLOR
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Drawn in the circle while recording; the send icon replaces it once locked.
     */
    var micActiveIcon: Drawable? = null
        set(value) {
            field = value?.mutate()
            invalidate()
        }

    private var sendIcon: Drawable? = null
    private var stopIcon: Drawable? = null
    private var lockIcon: Drawable? = null
    private var arrowIcon: Drawable? = null
    private var iconsLoaded = false

    private var target: View? = null
    private val targetLocation = IntArray(2)
    private val ownLocation = IntArray(2)

    /** 0 while hidden, 1 when fully shown. */
    private var showProgress = 0f
    private var showAnimator: ValueAnimator? = null

    private var slideX = 0f
    private var slideY = 0f

    /**
     * How close the finger is to locking the recording, from 0 to 1.
     */
    var lockProgress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var isLocked = false
        private set

    /**
     * Taps on a locked recording: true for the circle (send), false for the pill (stop and
     * preview).
     */
    var onLockedAction: ((send: Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The view the circle is centred on.
     */
    fun bindTarget(view: View) {
        target = view
        invalidate()
    }

    /**
     * Grows the circle and the lock in; the circle starts on the target.
     */
    fun startRecordAnim() {
        loadIcons()
        isLocked = false
        slideX = 0f
        slideY = 0f
        lockProgress = 0f
        animateShow(1f)
    }

    /**
     * Shrinks everything away and leaves the locked state.
     */
    fun stopRecordAnim() {
        animateShow(0f) {
            isLocked = false
            lockProgress = 0f
            slideX = 0f
            slideY = 0f
        }
    }

    /**
     * Moves the circle with the finger, by pixels from where the touch started.
     */
    fun setSlide(x: Float, y: Float) {
        if (isLocked) return
        slideX = x
        slideY = y
        invalidate()
    }

    /**
     * Settles the circle back on the target with the send icon, and the pill on a stop button.
     */
    fun setLocked() {
        isLocked = true
        lockProgress = 1f
        slideX = 0f
        slideY = 0f
        invalidate()
    }

    private fun animateShow(to: Float, end: (() -> Unit)? = null) {
        showAnimator?.cancel()
        showAnimator = ValueAnimator.ofFloat(showProgress, to).apply {
            duration = ANIM_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                showProgress = it.animatedValue as Float
                invalidate()
            }
            if (end != null) {
                // Also runs when the animation is cancelled by the next one.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        end()
                        invalidate()
                    }
                })
            }
            start()
        }
    }

    private fun loadIcons() {
        if (iconsLoaded) return
        iconsLoaded = true
        sendIcon = loadDrawable(R.drawable.ic_mic_send)
        stopIcon = loadDrawable(R.drawable.ic_mic_stop)
        lockIcon = loadDrawable(R.drawable.ic_mic_lock)
        arrowIcon = loadDrawable(R.drawable.ic_mic_arrow)
    }

    /**
     * A missing drawable leaves that icon out instead of failing in the middle of a recording.
     */
    private fun loadDrawable(id: Int): Drawable? = try {
        AppCompatResources.getDrawable(context, id)?.mutate()
    } catch (e: Resources.NotFoundException) {
        null
    }

    /** Centre of the target in this view's coordinates, or this view's own centre. */
    private fun targetCenterX(): Float {
        val t = target ?: return width / 2f
        t.getLocationInWindow(targetLocation)
        getLocationInWindow(ownLocation)
        return targetLocation[0] - ownLocation[0] + t.width / 2f
    }

    private fun targetCenterY(): Float {
        val t = target ?: return height / 2f
        t.getLocationInWindow(targetLocation)
        getLocationInWindow(ownLocation)
        return targetLocation[1] - ownLocation[1] + t.height / 2f
    }

    private fun circleCenterX() = targetCenterX() + slideX
    private fun circleCenterY() = targetCenterY() + slideY.coerceAtMost(0f)

    private fun updatePillRect() {
        val centerX = targetCenterX()
        // At rest the pill sits above the circle; it is pulled down towards the finger as the lock
        // nears, and shrinks to a square stop button once locked.
        val height = if (isLocked) pillWidth else pillHeight
        val bottom = targetCenterY() - circleRadius - pillGap + lockProgress * pillGap / 2
        pillRect.set(centerX - pillWidth / 2, bottom - height, centerX + pillWidth / 2, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showProgress <= 0f) return
        val alpha = (showProgress * 255).toInt().coerceIn(0, 255)

        // Lock pill.
        updatePillRect()
        pillPaint.alpha = alpha
        val corner = pillWidth / 2
        canvas.drawRoundRect(pillRect, corner, corner, pillPaint)
        if (isLocked) {
            drawIcon(canvas, stopIcon, pillRect.centerX(), pillRect.centerY(), alpha)
        } else {
            drawIcon(canvas, lockIcon, pillRect.centerX(), pillRect.top + pillWidth / 2, alpha)
            // The arrow rises and fades as the finger goes up.
            val arrowY = pillRect.bottom - pillWidth / 2 - lockProgress * (pillHeight - pillWidth) / 2
            drawIcon(canvas, arrowIcon, pillRect.centerX(), arrowY, (alpha * (1f - lockProgress)).toInt())
        }

        // Circle.
        val radius = circleRadius * showProgress
        circlePaint.color = circleColor
        circlePaint.alpha = (Color.alpha(circleColor) * showProgress).toInt()
        val cx = circleCenterX()
        val cy = circleCenterY()
        canvas.drawCircle(cx, cy, radius, circlePaint)
        drawIcon(canvas, if (isLocked) sendIcon ?: micActiveIcon else micActiveIcon, cx, cy, alpha)
    }

    private fun drawIcon(canvas: Canvas, icon: Drawable?, cx: Float, cy: Float, alpha: Int) {
        if (icon == null) return
        val w = if (icon.intrinsicWidth > 0) icon.intrinsicWidth.toFloat() else iconSize
        val h = if (icon.intrinsicHeight > 0) icon.intrinsicHeight.toFloat() else iconSize
        icon.setBounds((cx - w / 2).toInt(), (cy - h / 2).toInt(), (cx + w / 2).toInt(), (cy + h / 2).toInt())
        icon.alpha = alpha.coerceIn(0, 255)
        icon.draw(canvas)
    }

    /**
     * Touches are only taken while locked; otherwise they go to the mic button below.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isLocked || showProgress <= 0f) return false
        val hitCircle = hitsCircle(event.x, event.y)
        val hitPill = pillRect.contains(event.x, event.y)
        if (!hitCircle && !hitPill) return false
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            performClick()
            onLockedAction?.invoke(hitCircle)
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun hitsCircle(x: Float, y: Float): Boolean {
        val dx = x - circleCenterX()
        val dy = y - circleCenterY()
        return dx * dx + dy * dy <= circleRadius * circleRadius
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        showAnimator?.cancel()
    }

    companion object {
        private const val CIRCLE_RADIUS_DP = 42f
        private const val PILL_WIDTH_DP = 40f
        private const val PILL_HEIGHT_DP = 76f
        private const val PILL_GAP_DP = 28f
        private const val ICON_SIZE_DP = 24f
        private const val ANIM_MS = 150L
        internal const val DEFAULT_CIRCLE_COLOR = 0xFF3D7BF7.toInt()
    }
}
