/*
 * Checks the blocked-name flow against the server. The name is flagged before launch, so the app
 * opens on the blocked screen. The test then checks that the screen mentions the old name and that
 * back does not leave it. A refused name is tried before an accepted one: the refusal dialog has
 * to be dismissed before the second save, and the stored name changes only on the accepted one.
 */
package sa.briletor.fadfedapp.ui.name_blocked

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.onboarding.AppOnServerTest
import sa.briletor.fadfedapp.utils.AppPreferences

/** A name the server flagged: the user stays on the blocked-name screen until the server takes a new one. */
@RunWith(RobolectricTestRunner::class)
class BlockedNameFragmentTest : AppOnServerTest() {

    @Test
    fun aFlaggedNameHoldsTheUserUntilANewOneIsTaken() {
        returningUser("Sara")
        // Set before launch() so the app starts with the flag already stored and is expected to
        // open on the blocked-name destination.
        AppPreferences.nameBlocked = true
        val activity = launch()
        waitForDestination(activity, R.id.blockedNameFragment)
        // Waits for the socket because both saves below are answered by the server.
        waitFor("the socket") { ChatService.connected }
        assertTrue(activity.findViewById<TextView>(R.id.description).text.contains("Sara"))
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        // Still on the blocked screen: back does not leave it.
        assertEquals(R.id.blockedNameFragment, destination(activity))

        val name = activity.findViewById<EditText>(R.id.name)
        val save = activity.findViewById<Button>(R.id.save)
        // The expected result is the please_change_this_name refusal, not a saved name.
        name.setText("whatsapp me")
        clickSubscribingAtOnce(save)
        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            activity.getString(R.string.please_change_this_name),
            refusal.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // Dismissed so the next refusal check, if any, is not confused with this dialog.
        refusal.dismiss()

        name.setText("Sam")
        clickSubscribingAtOnce(save)
        waitForDestination(activity, R.id.navigation_conversations)
        // Both preferences are checked only after navigation, so they reflect the server's
        // acceptance of "Sam".
        assertFalse(AppPreferences.nameBlocked)
        assertEquals("Sam", AppPreferences.userName)
    }
}
