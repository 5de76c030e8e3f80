/*
 * Runnable that hides the typing animation by setting it to GONE, so the view also takes no layout
 * space.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.view.View
import com.airbnb.lottie.LottieAnimationView

class TypingHideTask(private val typing: LottieAnimationView) : Runnable {
    override fun run() {
        typing.visibility = View.GONE
    }
}
