package sa.briletor.fadfedapp.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat screen's message box. It behaves as a plain AppCompat EditText: the chat fragment
 * reads and clears its text, swaps its hint while a voice note is being recorded, and watches its
 * text and focus to switch between the send and record buttons.
 */
class ChatEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
