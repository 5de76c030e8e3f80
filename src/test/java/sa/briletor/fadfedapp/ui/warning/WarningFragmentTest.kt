/*
 * Drives a returning user to the conversations tab and has the server send a warning through the
 * app's block test. It then checks that the warning screen hides the bottom navigation, ignores
 * back, and enables accept only after all four rules are clicked. helpers come from
 * AppOnServerTest.
 */
package sa.briletor.fadfedapp.ui.warning

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.TestBlockRequest
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.onboarding.AppOnServerTest

/** A warning from the server holds the user on the warning screen until the rules are ticked. */
@RunWith(RobolectricTestRunner::class)
class WarningFragmentTest : AppOnServerTest() {

    @Test
    fun aServerWarningHoldsTheUserUntilTheRulesAreTicked() {
        returningUser("Sara")
        val activity = launch()
        waitFor("the socket") { ChatService.connected }
        // The home tab is reached first, so the warning navigates away from a settled screen
        // rather than racing the launch.
        waitForDestination(activity, R.id.navigation_conversations)
        // The app's own block test: the server blocks for a minute and sends its warning message.
        ChatService.instance!!.fadFedWebSocketService.sendTestBlockRequest(TestBlockRequest())
        waitForDestination(activity, R.id.warningFragment)
        assertEquals(View.GONE, activity.navView.visibility)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertEquals(R.id.warningFragment, destination(activity))

        val screen = shown<WarningFragment>(activity)!!.requireView()
        val accept = screen.findViewById<Button>(R.id.accept)
        // Three of the four rules leave accept disabled.
        listOf(R.id.radio1, R.id.radio2, R.id.radio3).forEach { screen.findViewById<View>(it).performClick() }
        assertFalse(accept.isEnabled)
        screen.findViewById<View>(R.id.radio4).performClick()
        assertTrue(accept.isEnabled)
        // The confirmation view appears only once the fourth rule is clicked.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.perfect).visibility)
        accept.performClick()
        // Accepting returns to the tab the user was on.
        waitForDestination(activity, R.id.navigation_conversations)
    }
}
