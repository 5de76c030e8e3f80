package sa.briletor.fadfedapp.components.record_view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.widget.TextViewCompat
import java.util.Locale
import sa.briletor.fadfedapp.databinding.ViewSlidePanelBinding

/**
 * The strip shown over the composer while a voice note is recorded: the elapsed time with a
 * blinking dot (time_tv), the "slide to cancel" hint (slide_ll / slide_cancel_tv) that follows the
 * finger, and, once the recording is locked, a cancel button (cancel_fl / cancel_tv) in its place.
 * AudioRecordView owns it and sets its texts and colours from its own attributes.
 */
class SlidePanelView : RelativeLayout {

    private lateinit var binding: ViewSlidePanelBinding

    /**
     * Called when the cancel button of a locked recording is tapped.
     */
    var onCancelListener: (() -> Unit)? = null

    var blinkColor: Int = DEFAULT_BLINK_COLOR
        set(value) {
            field = value
            applyBlinkColor()
        }

    var cancelIconColor: Int = DEFAULT_CANCEL_ICON_COLOR
        set(value) {
            field = value
            TextViewCompat.setCompoundDrawableTintList(
                binding.slideCancelTv, ColorStateList.valueOf(value)
            )
        }

    var cancelText: CharSequence?
        get() = binding.cancelTv.text
        set(value) {
            binding.cancelTv.text = value
        }

    var slideCancelText: CharSequence?
        get() = binding.slideCancelTv.text
        set(value) {
            binding.slideCancelTv.text = value
        }

    private var startTime = 0L
    private var running = false
    private var blinkOn = true

    /**
     * Milliseconds since onStart, 0 when not recording.
     */
    val duration: Long
        get() = if (running) SystemClock.elapsedRealtime() - startTime else 0L

    /**
     * How far, in pixels, the hint must be dragged away from the mic to cancel: a third of the
     * panel's width.
     */
    val cancelDistance: Float
        get() = (if (width > 0) width else resources.displayMetrics.widthPixels) / 3f

    private val ticker = object : Runnable {
        override fun run() {
            if (!running) return
            updateTime()
            blinkOn = !blinkOn
            blinkDrawable()?.alpha = if (blinkOn) 255 else 0
            postDelayed(this, TICK_MS)
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        binding = ViewSlidePanelBinding.inflate(LayoutInflater.from(context), this)
        // The dot comes from the layout when it gives time_tv a start drawable; otherwise a plain
        // circle is used.
        if (blinkDrawable() == null) {
            val size = (DOT_SIZE_DP * resources.displayMetrics.density).toInt()
            val dot = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setSize(size, size)
            }
            binding.timeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null)
            binding.timeTv.compoundDrawablePadding = size
        }
        applyBlinkColor()
        binding.cancelTv.setOnClickListener { onCancelListener?.invoke() }
        reset()
    }

    private fun blinkDrawable(): Drawable? = binding.timeTv.compoundDrawablesRelative[0]

    private fun applyBlinkColor() {
        val dot = blinkDrawable() ?: return
        if (dot is GradientDrawable) {
            dot.setColor(blinkColor)
        } else {
            TextViewCompat.setCompoundDrawableTintList(binding.timeTv, ColorStateList.valueOf(blinkColor))
        }
    }

    /**
     * Shows the panel with the time at 0:00 and the slide hint, and starts the clock.
     */
    fun onStart() {
        reset()
        startTime = SystemClock.elapsedRealtime()
        running = true
        visibility = View.VISIBLE
        updateTime()
        removeCallbacks(ticker)
        postDelayed(ticker, TICK_MS)
    }

    /**
     * Stops the clock and hides the panel.
     */
    fun onEnd() {
        running = false
        removeCallbacks(ticker)
        reset()
        visibility = View.GONE
    }

    /**
     * Moves the slide hint by distance pixels away from the mic (0 puts it back) and fades it
     * out as it nears the cancel distance.
     */
    fun slideText(distance: Float) {
        val away = distance.coerceAtLeast(0f)
        // Away from the mic is towards the start: left in LTR, right in RTL.
        binding.slideLl.translationX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) away else -away
        binding.slideLl.alpha = (1f - away / cancelDistance).coerceIn(0.2f, 1f)
    }

    /**
     * Switches a locked recording to the cancel button: the slide hint is no longer needed since
     * the finger has left the screen.
     */
    fun toCancel() {
        binding.slideLl.animate().cancel()
        binding.slideLl.visibility = View.GONE
        binding.cancelFl.visibility = View.VISIBLE
        binding.cancelTv.visibility = View.VISIBLE
        binding.cancelTv.alpha = 0f
        binding.cancelTv.animate().alpha(1f).setDuration(ANIM_MS).start()
    }

    private fun reset() {
        binding.slideLl.translationX = 0f
        binding.slideLl.alpha = 1f
        binding.slideLl.visibility = View.VISIBLE
        binding.cancelTv.visibility = View.GONE
        blinkOn = true
        blinkDrawable()?.alpha = 255
        binding.timeTv.text = formatTime(0L)
    }

    private fun updateTime() {
        binding.timeTv.text = formatTime(duration)
    }

    private fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(ticker)
    }

    companion object {
        /** The clock is refreshed, and the dot toggled, twice a second. */
        private const val TICK_MS = 500L
        private const val ANIM_MS = 150L
        private const val DOT_SIZE_DP = 8
        internal const val DEFAULT_BLINK_COLOR = 0xFFFF3B30.toInt()
        internal const val DEFAULT_CANCEL_ICON_COLOR = 0xFF9E9E9E.toInt()
    }
}
