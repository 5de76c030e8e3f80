package sa.briletor.fadfedapp.components

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat screen's message box: an AppCompat EditText whose text is never null, so the chat
 * fragment can read, test and clear it directly (`text.isEmpty()`, `text.clear()`) while it swaps
 * the hint for voice notes and switches between the send and record buttons.
 */
class ChatEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * AppCompatEditText declares the text nullable because it is null while TextView's own
     * constructor runs; only then is an empty, detached Editable returned instead.
     */
    override fun getText(): Editable {
        return super.getText() ?: Editable.Factory.getInstance().newEditable("")
    }
}
