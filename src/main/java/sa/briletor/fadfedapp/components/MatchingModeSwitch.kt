/*
 * A two-option switch between text and voice modes that slides a thumb view between two labels,
 * either on tap or when the mode is set from code. The private isText flag holds the current side.
 * toggle flips it, animates the thumb, swaps the label colors when the animation starts and passes
 * the new mode to onChange when it ends. setOnChangeListener must run before any toggle finishes,
 * because reading the unset lateinit onChange throws.
 */
package sa.briletor.fadfedapp.components

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.dp

class MatchingModeSwitch : RelativeLayout {
    lateinit var thumb: View
    lateinit var textConversation: TextView
    lateinit var voiceConversation: TextView
    lateinit var container: RelativeLayout
    /**
     * Receives true when the switch lands on text mode and false when it lands on voice mode.
     */
    lateinit var onChange: (Boolean) -> Unit

    /**
     * True means the thumb rests at translation 0 with the text label highlighted in white.
     */
    private var isText = true

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val view = inflate(context, R.layout.matching_mode_switch, this)
        textConversation = view.findViewById(R.id.textConversation)
        voiceConversation = view.findViewById(R.id.voiceConversation)
        thumb = view.findViewById(R.id.thumb)
        // Tapping the switch toggles it with haptic feedback.
        view.setOnClickListener { this.toggle() }
    }

    public fun setOnChangeListener(action: (Boolean) -> Unit){
        onChange = action
    }

    /**
     * Flips only when the requested mode differs, so repeating the current value does nothing; the
     * flip skips vibration but still calls onChange after the animation.
     */
    public fun setModeText(state: Boolean){
        if(isText != state){
            toggle(false)
        }
    }

    /**
     * When haptic is true, the device vibrates for 50 ms before the animation starts.
     */
    fun toggle(haptic: Boolean = true) {
        if (haptic) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
        if (isText) {
            // The flag changes immediately rather than at the animation's end, so a second tap
            // mid-slide reverses toward the other side.
            isText = false
            // For example, from text mode the thumb slides to -125 dp over 200 ms, and
            // onChange(false) runs when the slide ends.
            thumb.animate()
                .translationX(context.dp(-125).toFloat())
                .setDuration(200)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withStartAction {
                    textConversation.setTextColor(context.getColor(R.color.silver_gray))
                    textConversation.compoundDrawableTintList = context.getColorStateList(R.color.silver_gray)
                    voiceConversation.setTextColor(context.getColor(R.color.white))
                    voiceConversation.compoundDrawableTintList = context.getColorStateList(R.color.white)
                }
                .withEndAction { onChange(false) }
                .start()
        } else {
            isText = true
            thumb.animate()
                .translationX(context.dp(0).toFloat())
                .setDuration(200)
                .withStartAction {
                    textConversation.setTextColor(context.getColor(R.color.white))
                    textConversation.compoundDrawableTintList = context.getColorStateList(R.color.white)
                    voiceConversation.setTextColor(context.getColor(R.color.silver_gray))
                    voiceConversation.compoundDrawableTintList = context.getColorStateList(R.color.silver_gray)
                }
                .withEndAction { onChange(true) }
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }
    }
}
