package sa.briletor.fadfedapp

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.chat.VideoAdActivity

/** The old generation's video ad screen and logs screen, each opened from its intent. */
@RunWith(RobolectricTestRunner::class)
class OldAdAndLogsScreensTest : ServerTest() {

    /** The ad stand-in shows no interstitial, so nothing closes the screen, and back is held for 25 s. */
    @Test
    fun theVideoAdScreenWaitsForItsAdAndHoldsBack() {
        val screen = Robolectric.buildActivity(VideoAdActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        @Suppress("DEPRECATION")
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theLogsScreenOpens() {
        val screen = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        assertEquals(1, (screen.findViewById<ViewGroup>(android.R.id.content)).childCount)
    }
}
