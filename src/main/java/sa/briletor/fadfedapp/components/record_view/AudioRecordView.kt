package sa.briletor.fadfedapp.components.record_view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.ViewAudioRecordBinding

/**
 * Hold-to-record mic button of the chat composer.
 *
 * Holding the mic (record_ib) starts a recording: the RecordCircleView grows over the mic, the
 * SlidePanelView shows the elapsed time and "slide to cancel", and Callback.onRecordStart tells
 * the screen to start its recorder. Then:
 *  - releasing the finger ends it with onRecordEnd(send = true);
 *  - sliding away from the mic by a third of the panel cancels it (onRecordCancel);
 *  - sliding up onto the lock keeps it running without the finger. A locked recording ends with
 *    the circle's send button (onRecordEnd(true)), the lock's stop button (onRecordEnd(false),
 *    for the preview) or the panel's cancel button (onRecordCancel).
 * A recording released before MIN_RECORD_MS is cancelled, since so short a file cannot be played.
 * A short tap records nothing and shows the hint (record_tip_tv) instead, if mic_hint_enable.
 *
 * The recording itself belongs to the screen (ChatFragment runs its MediaRecorder from these
 * callbacks); this view only drives the gesture and its feedback. Without RECORD_AUDIO a press
 * asks for it through Callback.requestRecordPermission and records nothing.
 *
 * Styled with the AudioRecordView attributes; each one that is given overrides the layout's look.
 */
class AudioRecordView : FrameLayout {

    /**
     * How the screen takes part in a recording. isReady is asked at every press; false ignores
     * the press.
     */
    interface Callback {
        fun isReady(): Boolean
        fun requestRecordPermission()
        fun onRecordStart()
        fun onRecordEnd(send: Boolean)
        fun onRecordCancel()
    }

    private lateinit var binding: ViewAudioRecordBinding
    private var callback: Callback? = null
    private var activity: Activity? = null

    private var micHintEnabled = true
    private var vibrationEnabled = true

    /** The finger is on the mic and has not yet cancelled or locked. */
    private var pressed = false
    private var recording = false
    private var locked = false
    private var downX = 0f
    private var downY = 0f

    private val lockDistance = LOCK_DISTANCE_DP * resources.displayMetrics.density

    private val startRecordRunnable = Runnable { startRecord() }
    private val hideHintRunnable = Runnable { hideHint() }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        binding = ViewAudioRecordBinding.inflate(LayoutInflater.from(context), this)
        // The circle is bigger than the mic it covers.
        clipChildren = false
        clipToPadding = false

        val array = context.obtainStyledAttributes(attrs, R.styleable.AudioRecordView, defStyleAttr, 0)
        try {
            applyAttributes(array)
        } finally {
            array.recycle()
        }

        binding.recordCircle.bindTarget(binding.recordIb)
        binding.recordCircle.onLockedAction = { send -> endRecord(send) }
        binding.slidePanel.onCancelListener = { cancelRecord() }
        binding.slidePanel.visibility = View.GONE
        binding.recordTipTv.visibility = View.GONE
        binding.recordIb.setOnTouchListener { _, event -> onMicTouch(event) }
    }

    private fun applyAttributes(array: TypedArray) {
        val panel = binding.slidePanel
        val circle = binding.recordCircle
        val tip = binding.recordTipTv

        panel.blinkColor = array.getColor(
            R.styleable.AudioRecordView_blink_color,
            colorOr(R.color.color_blink, SlidePanelView.DEFAULT_BLINK_COLOR)
        )
        if (array.hasValue(R.styleable.AudioRecordView_cancel_icon_color)) {
            panel.cancelIconColor = array.getColor(R.styleable.AudioRecordView_cancel_icon_color, 0)
        }
        array.getText(R.styleable.AudioRecordView_cancel_text)?.let { panel.cancelText = it }
        array.getText(R.styleable.AudioRecordView_slide_cancel_text)?.let { panel.slideCancelText = it }

        circle.circleColor = array.getColor(
            R.styleable.AudioRecordView_circle_color,
            colorOr(R.color.color_record_circle_bg, RecordCircleView.DEFAULT_CIRCLE_COLOR)
        )
        circle.micActiveIcon = array.getDrawable(R.styleable.AudioRecordView_mic_active_icon)
            ?: drawableOr(R.drawable.ic_mic_active)
        array.getDrawable(R.styleable.AudioRecordView_mic_icon)?.let {
            binding.recordIb.setImageDrawable(it)
        }

        micHintEnabled = array.getBoolean(R.styleable.AudioRecordView_mic_hint_enable, true)
        array.getText(R.styleable.AudioRecordView_mic_hint_text)?.let { tip.text = it }
        if (array.hasValue(R.styleable.AudioRecordView_mic_hint_color)) {
            tip.setTextColor(array.getColor(R.styleable.AudioRecordView_mic_hint_color, 0))
        }
        array.getDrawable(R.styleable.AudioRecordView_mic_hint_bg)?.let { tip.background = it }

        vibrationEnabled = array.getBoolean(R.styleable.AudioRecordView_vibration_enable, true)
    }

    /**
     * The screen is kept on while recording through this activity's window.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun onMicTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A locked recording is ended from the circle or the cancel button.
                if (recording) return true
                val callback = callback ?: return false
                if (!callback.isReady()) return false
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.requestRecordPermission()
                    return true
                }
                pressed = true
                downX = event.rawX
                downY = event.rawY
                binding.recordIb.isPressed = true
                // Keeps scrolling parents from taking the gesture while the finger slides.
                parent?.requestDisallowInterceptTouchEvent(true)
                // A hold, not a tap, starts the recording.
                removeCallbacks(startRecordRunnable)
                postDelayed(startRecordRunnable, HOLD_DELAY_MS)
            }
            MotionEvent.ACTION_MOVE -> {
                if (pressed && recording && !locked) {
                    onSlide(event.rawX - downX, event.rawY - downY)
                }
            }
            MotionEvent.ACTION_UP -> releasePress(cancelled = false)
            MotionEvent.ACTION_CANCEL -> releasePress(cancelled = true)
        }
        return true
    }

    /**
     * dx and dy are the finger's move in pixels since the press. It counts towards cancelling or
     * towards the lock, whichever way it has gone further.
     */
    private fun onSlide(dx: Float, dy: Float) {
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Away from the mic is towards the start of the composer: left in LTR, right in RTL.
        val away = (if (rtl) dx else -dx).coerceAtLeast(0f)
        val up = (-dy).coerceAtLeast(0f)
        val panel = binding.slidePanel
        val circle = binding.recordCircle
        if (away >= up) {
            panel.slideText(away)
            circle.setSlide(if (rtl) away else -away, 0f)
            circle.lockProgress = 0f
            if (away >= panel.cancelDistance) {
                cancelRecord()
            }
        } else {
            panel.slideText(0f)
            circle.setSlide(0f, -up)
            circle.lockProgress = up / lockDistance
            if (up >= lockDistance) {
                lock()
            }
        }
    }

    private fun releasePress(cancelled: Boolean) {
        binding.recordIb.isPressed = false
        if (!pressed) return
        pressed = false
        removeCallbacks(startRecordRunnable)
        when {
            // Released before the hold delay: a tap.
            !recording -> if (!cancelled) showHint()
            // The recording goes on; lock() already released the press.
            locked -> Unit
            cancelled -> cancelRecord()
            binding.slidePanel.duration < MIN_RECORD_MS -> {
                cancelRecord()
                showHint()
            }
            else -> endRecord(send = true)
        }
    }

    private fun startRecord() {
        if (!pressed || recording) return
        recording = true
        locked = false
        haptic()
        hideHint()
        keepScreenOn(true)
        binding.slidePanel.onStart()
        binding.recordCircle.startRecordAnim()
        callback?.onRecordStart()
    }

    private fun lock() {
        if (!recording || locked) return
        locked = true
        // The finger may now leave the screen without ending the recording.
        pressed = false
        haptic()
        binding.recordCircle.setLocked()
        binding.slidePanel.toCancel()
    }

    private fun endRecord(send: Boolean) {
        if (!recording) return
        resetRecording()
        callback?.onRecordEnd(send)
    }

    private fun cancelRecord() {
        if (!recording) return
        resetRecording()
        haptic()
        callback?.onRecordCancel()
    }

    private fun resetRecording() {
        recording = false
        locked = false
        pressed = false
        removeCallbacks(startRecordRunnable)
        binding.recordIb.isPressed = false
        binding.slidePanel.onEnd()
        binding.recordCircle.stopRecordAnim()
        keepScreenOn(false)
    }

    private fun showHint() {
        if (!micHintEnabled) return
        val tip = binding.recordTipTv
        removeCallbacks(hideHintRunnable)
        tip.animate().cancel()
        if (tip.visibility != View.VISIBLE) {
            tip.alpha = 0f
            tip.visibility = View.VISIBLE
        }
        tip.animate().alpha(1f).setDuration(HINT_FADE_MS).start()
        postDelayed(hideHintRunnable, HINT_SHOW_MS)
    }

    private fun hideHint() {
        removeCallbacks(hideHintRunnable)
        val tip = binding.recordTipTv
        if (tip.visibility != View.VISIBLE) return
        tip.animate().cancel()
        tip.animate().alpha(0f).setDuration(HINT_FADE_MS).withEndAction {
            tip.visibility = View.GONE
        }.start()
    }

    private fun haptic() {
        if (!vibrationEnabled) return
        // Haptic feedback needs no VIBRATE permission.
        binding.recordIb.performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
    }

    private fun keepScreenOn(on: Boolean) {
        val window = activity?.window ?: return
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The circle and the lock above it reach past this view, over the composer and the
        // messages; the nearest parents must not clip them.
        var ancestor = parent
        var level = 0
        while (ancestor is ViewGroup && level < UNCLIPPED_PARENTS) {
            ancestor.clipChildren = false
            ancestor.clipToPadding = false
            ancestor = ancestor.parent
            level++
        }
    }

    override fun onDetachedFromWindow() {
        // The screen is going away: its own teardown releases its recorder, so the UI is only
        // reset here, without callbacks into a screen being destroyed.
        if (recording) {
            resetRecording()
        }
        pressed = false
        removeCallbacks(startRecordRunnable)
        removeCallbacks(hideHintRunnable)
        super.onDetachedFromWindow()
    }

    private fun colorOr(id: Int, fallback: Int): Int = try {
        ContextCompat.getColor(context, id)
    } catch (e: Resources.NotFoundException) {
        fallback
    }

    private fun drawableOr(id: Int): Drawable? = try {
        AppCompatResources.getDrawable(context, id)
    } catch (e: Resources.NotFoundException) {
        null
    }

    companion object {
        /** How long the mic must be held before recording starts; shorter is a tap. */
        private const val HOLD_DELAY_MS = 200L

        /** Recordings shorter than this are cancelled on release. */
        private const val MIN_RECORD_MS = 1000L

        /** How far up the finger must go to lock the recording. */
        private const val LOCK_DISTANCE_DP = 100f

        private const val HINT_SHOW_MS = 1500L
        private const val HINT_FADE_MS = 150L
        private const val UNCLIPPED_PARENTS = 3
    }
}
