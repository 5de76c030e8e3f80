/*
 * Drives the old onboarding flow end to end in Robolectric. The heart button opens the rules
 * fragment, whose four rows are ticked one after another with looper time between them. The
 * handshake then reveals the profile form. That form rejects a name outside the character limit
 * with a toast, and accepts a valid name. On acceptance the activity finishes, records the
 * agreement and sends the name and gender to the server. The test reads them back with
 * serverProfile after letting the socket settle.
 */
package sa.briletor.fadfedapp.onboarding

import android.os.Looper
import android.view.View
import android.widget.EditText
import fadfed.onboarding.OnBoardingActivity
import fadfed.onboarding.fragment.SecondScreenFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.OldGenerationTest
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.util.GeneralUtils

/** The old onboarding: the four rules ticked in order, the handshake, then gender and name over the socket. */
@RunWith(RobolectricTestRunner::class)
class OldOnBoardingTest : OldGenerationTest() {

    /**
     * Advances the main looper's virtual clock by the given milliseconds, running every task that
     * falls due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theAgreedRulesAndTheProfileReachTheServer() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.heart_button).performClick()
        idle(100)
        val rules = activity.supportFragmentManager.findFragmentById(R.id.fragmentFrame) as SecondScreenFragment
        for (row in listOf(R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4)) {
            // Each row is ticked only after 500 ms, so the rules screen's timed steps between rows
            // have run.
            idle(500)
            rules.requireView().findViewById<View>(row).performClick()
        }
        idle(100)
        // The handshake button only appears once all four rows are ticked.
        val handshake = activity.findViewById<View>(R.id.shakeHangButton)
        assertEquals(View.VISIBLE, handshake.visibility)
        handshake.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chatStartLayout).visibility)

        activity.findViewById<View>(R.id.femaleSelector).performClick()
        val name = activity.findViewById<EditText>(R.id.username_et)
        // " ab " is under the character limit, so submitting shows settings_char_limit_text and
        // keeps the activity open.
        name.setText(" ab ")
        activity.findViewById<View>(R.id.submitProfileButton).performClick()
        assertEquals(activity.getString(R.string.settings_char_limit_text), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        name.setText("Sara")
        activity.findViewById<View>(R.id.submitProfileButton).performClick()
        // A valid name finishes onboarding and records the agreement locally before anything
        // reaches the server.
        assertTrue(activity.isFinishing)
        assertTrue(GeneralUtils.isAgreementAccepted(activity))
        settle(1000)
        val profile = serverProfile()
        // Selecting the female option is sent as gender "f".
        assertEquals(listOf("Sara", "f"), listOf(profile["name"].asString, profile["gender"].asString))
    }
}
