package sa.briletor.fadfedapp.ui.onboarding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.login.widget.LoginButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/** The welcome screen: sign-in through the stand-ins, the socket's own user data, welcome back. */
@RunWith(RobolectricTestRunner::class)
class WelcomeFragmentTest : AppOnServerTest() {

    @Test
    fun googleAndFacebookFindNoAccountSoTheWelcomeStays() {
        val activity = launch()
        waitForDestination(activity, R.id.welcomeFragment)

        val google = activity.findViewById<ImageView>(R.id.googleSignin)
        google.performClick()
        assertFalse("no second chooser while one is open", google.isEnabled)
        answerStartedActivity(activity)
        assertTrue("Google can be tried again", google.isEnabled)
        assertEquals(R.id.welcomeFragment, destination(activity))

        activity.findViewById<LoginButton>(R.id.facebookSignin).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("facebook login error"))
        assertEquals(R.id.welcomeFragment, destination(activity))
    }

    @Test
    fun aProfileWithANameOnTheServerOpensConversations() {
        signedInEarlier("Sara")
        val activity = launch()
        waitFor("conversations") { !onBackStack(activity, R.id.welcomeFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        assertEquals("Sara", AppPreferences.userName)
        assertEquals(true, AppPreferences.isNotFirstRun)
    }

    /** WelcomeBackFragment with the welcome screen as its target, as onActivityResult's 3030 expects. */
    private fun showWelcomeBack(activity: MainActivity): View {
        val welcome = shown<WelcomeFragment>(activity)!!
        @Suppress("DEPRECATION")
        WelcomeBackFragment.newInstance("Sara", "").apply { setTargetFragment(welcome, 3030) }
            .show(welcome.parentFragmentManager, "welcomeBack")
        ShadowLooper.idleMainLooper()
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
        assertEquals(null, AppPreferences.isNotFirstRun)
    }
}
