/*
 * Covers the two modes of WarningReBoardActivity, chosen by the ON_BOARDING_KEY extra at launch.
 * With false, the frame holds the warning screen and the back button is visible. With true, the
 * back button is hidden and the frame holds the rules screen. The handshake stays hidden until all
 * four rules are ticked, and tapping it finishes the activity. Looper time is advanced between
 * ticks, as in the onboarding test.
 */
package sa.briletor.fadfedapp.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import fadfed.onboarding.WarningReBoardActivity
import fadfed.onboarding.fragment.SecondScreenFragment
import fadfed.onboarding.fragment.WarningScreenFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.util.EmojiStrings

/** The ban warning, and the re-agreement it becomes with ON_BOARDING_KEY: the rules again, then the handshake closes it. */
@RunWith(RobolectricTestRunner::class)
class WarningReBoardTest {

    /**
     * Runs main-looper tasks due within the given virtual milliseconds.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Starts the activity with an explicit intent carrying the mode flag, then runs it through
     * setup() to the resumed state.
     */
    private fun launch(reAgreement: Boolean) = Robolectric.buildActivity(WarningReBoardActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WarningReBoardActivity::class.java)
            .putExtra(WarningReBoardActivity.ON_BOARDING_KEY, reAgreement)).setup().get()

    @Test
    fun theWarningShowsTheRules() {
        val activity = launch(false)
        val warning = activity.supportFragmentManager.findFragmentById(R.id.fragmentFrame) as WarningScreenFragment
        // The warning's first title must equal the shared EmojiStrings.wanringTitle1 constant.
        assertEquals(EmojiStrings.wanringTitle1, warning.requireView().findViewById<TextView>(R.id.title1).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.goBackButton).visibility)
    }

    @Test
    fun theReAgreementClosesOnTheHandshakeOnceEveryRuleIsTicked() {
        val activity = launch(true)
        // Re-agreement hides the back button and shows the rules screen instead of the warning.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.goBackButton).visibility)
        val rules = activity.supportFragmentManager.findFragmentById(R.id.fragmentFrame) as SecondScreenFragment
        // Confirms that the rules screen rendered its first bottom text.
        assertEquals("ممتاز!", rules.requireView().findViewById<TextView>(R.id.bottomText1).text.toString())
        val handshake = activity.findViewById<View>(R.id.shakeHandButton)
        for (row in listOf(R.id.layout1, R.id.layout2, R.id.layout3)) {
            idle(500)
            rules.requireView().findViewById<View>(row).performClick()
        }
        idle(500)
        // After three of the four rows, the handshake is still hidden, even though the looper has
        // run.
        assertEquals(View.GONE, handshake.visibility)
        rules.requireView().findViewById<View>(R.id.layout4).performClick()
        idle(100)
        // The fourth tick reveals the handshake within 100 ms, and only the handshake closes the
        // activity.
        assertEquals(View.VISIBLE, handshake.visibility)
        assertFalse(activity.isFinishing)
        handshake.performClick()
        assertTrue(activity.isFinishing)
    }
}
