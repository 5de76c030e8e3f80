/*
 * Runs the welcome screen's sign-in paths against the server. newUserSignsIn presses a sign-in
 * button, answers the account chooser only for the Google button, then completes identity and
 * checks the stored name, gender, the kept country SA and the first-run flag. Other tests cover a
 * second Google sign-in after AppPreferences.clear, a profile that already has a name on the
 * server, and both buttons of WelcomeBackFragment. That fragment is shown by hand, with the
 * welcome screen as its target and request code 3030.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/** The welcome screen: sign-in through the stand-ins, the socket's own user data, welcome back. */
@RunWith(RobolectricTestRunner::class)
class WelcomeFragmentTest : AppOnServerTest() {

    /** A new install's sign-in through [button]'s stand-in, then name and gender on identity (its country kept). */
    private fun newUserSignsIn(activity: MainActivity, button: Int) {
        waitForDestination(activity, R.id.welcomeFragment)
        activity.findViewById<View>(button).performClick()
        // Only the Google button starts an activity for a result, so only that path needs
        // answering.
        if (button == R.id.googleSignin) answerStartedActivity(activity)
        waitForDestination(activity, R.id.identityFragment)
        activity.findViewById<EditText>(R.id.name).setText("Sara")
        activity.findViewById<View>(R.id.genderFemale).performClick()
        clickSubscribingAtOnce(activity.findViewById(R.id.button_second))
        waitFor("conversations") { !onBackStack(activity, R.id.identityFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        // Pressing genderFemale is stored as f.
        assertEquals(listOf("Sara", "f", "SA", true),
            listOf(AppPreferences.userName, AppPreferences.gender, AppPreferences.country, AppPreferences.isNotFirstRun))
    }

    @Test
    fun aNewUserSignsInWithGoogleThroughIdentity() = newUserSignsIn(launch(), R.id.googleSignin)

    @Test
    fun aNewUserSignsInWithFacebookThroughIdentity() = newUserSignsIn(launch(), R.id.facebookSignin)

    @Test
    fun aSecondGoogleSignInOnThisInstallOpensConversationsWithTheServersProfile() {
        newUserSignsIn(launch(), R.id.googleSignin)
        AppPreferences.clear() // the app's own state is gone; the install and its sign-in stay
        val activity = launch()
        waitForDestination(activity, R.id.welcomeFragment)
        activity.findViewById<View>(R.id.googleSignin).performClick()
        answerStartedActivity(activity)
        // No identity step this time: the server's profile fills in the name, gender and country
        // again.
        waitFor("conversations") { !onBackStack(activity, R.id.welcomeFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        assertEquals(listOf("Sara", "f", "SA"), listOf(AppPreferences.userName, AppPreferences.gender, AppPreferences.country))
    }

    @Test
    fun aProfileWithANameOnTheServerOpensConversations() {
        signedInEarlier("Sara")
        val activity = launch()
        // The server already has a name, so the app leaves welcome without any sign-in tap.
        waitFor("conversations") { !onBackStack(activity, R.id.welcomeFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        assertEquals("Sara", AppPreferences.userName)
        assertEquals(true, AppPreferences.isNotFirstRun)
    }

    /** WelcomeBackFragment with the welcome screen as its target, as onActivityResult's 3030 expects. */
    private fun showWelcomeBack(activity: MainActivity): View {
        // The welcome screen must be shown already, because it becomes the target.
        val welcome = shown<WelcomeFragment>(activity)!!
        @Suppress("DEPRECATION")
        WelcomeBackFragment.newInstance("Sara", "").apply { setTargetFragment(welcome, 3030) }
            .show(welcome.parentFragmentManager, "welcomeBack")
        ShadowLooper.idleMainLooper()
        // The sheet greets the user by the name it was given.
        val sheet = shown<WelcomeBackFragment>(activity)!!.requireView()
        assertEquals(
            activity.getString(R.string.sign_in_as, "Sara"),
            sheet.findViewById<TextView>(R.id.signInAs).text.toString()
        )
        return sheet
    }

    @Test
    fun welcomeBackSignInOpensConversations() {
        val activity = launch()
        waitForDestination(activity, R.id.welcomeFragment)
        // Signing in from the sheet ends the first run and opens conversations.
        showWelcomeBack(activity).findViewById<View>(R.id.signin).performClick()
        waitFor("conversations") { !onBackStack(activity, R.id.welcomeFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        assertEquals(true, AppPreferences.isNotFirstRun)
    }

    @Test
    fun welcomeBackIgnoreStartsOverWithIdentity() {
        val activity = launch()
        waitForDestination(activity, R.id.welcomeFragment)
        showWelcomeBack(activity).findViewById<View>(R.id.ignore).performClick()
        waitForDestination(activity, R.id.identityFragment)
        // Choosing ignore never sets isNotFirstRun, so it stays null and identity has to be filled
        // in again.
        assertEquals(null, AppPreferences.isNotFirstRun)
    }
}
