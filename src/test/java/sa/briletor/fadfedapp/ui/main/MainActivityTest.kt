/*
 * Checks where MainActivity lands when it starts. With untouched preferences it lands on the
 * welcome screen. Once AppPreferences marks a named returning user, it lands on the conversations
 * tab after ChatService reports a connection. Each test builds the activity through Robolectric's
 * full setup and reads the destination from the nav host's controller.
 */
package sa.briletor.fadfedapp.ui.main

import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase.Companion.waitUntil
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.utils.AppPreferences

/** The start: FadFedApplication and MainActivity against the replacement chat server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {

    /** ChatService is a process-wide singleton; each test's application starts its own. */
    private fun currentDestination(activity: MainActivity) =
        activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    @Test
    fun firstRunShowsTheWelcomeScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Queued work gets time to run before the destination is read.
        settle(300)
        assertEquals(R.id.welcomeFragment, currentDestination(activity))
    }

    @Test
    fun returningUserLandsOnConversationsWithTheSocketOpen() {
        // These preferences are written before setup(), so they are already in place while the
        // activity creates its screens.
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The destination is read only after the socket is up, so the assertion sees the screen a
        // connected returning user gets.
        waitUntil("the websocket opened to the replacement server") { ChatService.connected }
        assertEquals(R.id.navigation_conversations, currentDestination(activity))
    }
}
