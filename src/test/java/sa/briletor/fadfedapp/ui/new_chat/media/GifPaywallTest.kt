package sa.briletor.fadfedapp.ui.new_chat.media

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.StartProgram.Companion.settle

/**
 * GIFs are for premium users only: an unpaid user gets no media button in a stranger's chat, and in
 * a friend's chat the picker has no GIF tab.
 */
@RunWith(RobolectricTestRunner::class)
class GifPaywallTest : MediaTestBase() {

    @Test
    fun anUnpaidUserIsOfferedNoGifs() {
        val activity = launch()
        val peer = peer("Lina")
        assertEquals(View.GONE, activity.matchWith(peer).binding.addMedia.visibility)
        activity.backFromChat()
        val chat = activity.friendChatWith(peer("Nora"))
        chat.binding.addMedia.performClick()
        settle(200)
        assertEquals(View.VISIBLE, chat.binding.imagePickerLayout.visibility)
        assertEquals(View.VISIBLE, chat.binding.rbImages.visibility)
        assertEquals(View.GONE, chat.binding.rbGifs.visibility)
        assertEquals(View.GONE, chat.binding.gifsGridView.visibility)
    }
}
