/*
 * Walks the older start-up chain one activity at a time: each screen is built with Robolectric
 * from the intent the previous screen started, and next takes that intent from the shadow's queue
 * of started activities. A new user goes from splash to agreement to home, and home then starts
 * the onboarding because the agreement passed START_ONBOARDING; once the agreement is marked
 * accepted, splash goes straight home.
 */
package sa.briletor.fadfedapp.splash

import android.app.Activity
import android.content.Intent
import fadfed.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.OldGenerationTest
import sa.briletor.fadfedapp.util.GeneralUtils
import ui.agreement.FadfedAgreementActivity
import ui.home.FadfedHomeActivity
import ui.splash.FadfedSplashActivity

/** The old generation's start: splash, the agreement for a new user, then home with the onboarding on top. */
@RunWith(RobolectricTestRunner::class)
class OldSplashTest : OldGenerationTest() {

    /**
     * Each call removes the intent it returns, so successive calls read successive starts; the
     * declared non-null return type makes an empty queue throw here rather than in the caller.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun aNewUserGoesThroughTheAgreementToHomeAndTheOnboarding() {
        val splash = Robolectric.buildActivity(FadfedSplashActivity::class.java).setup().get()
        val toAgreement = next(splash)
        assertEquals(FadfedAgreementActivity::class.java.name, toAgreement.component!!.className)
        assertTrue(splash.isFinishing)

        val agreement = Robolectric.buildActivity(FadfedAgreementActivity::class.java, toAgreement).setup().get()
        val toHome = next(agreement)
        assertEquals(FadfedHomeActivity::class.java.name, toHome.component!!.className)
        // This flag is what makes home start OnBoardingActivity next.
        assertTrue(toHome.getBooleanExtra("START_ONBOARDING", false))

        val home = Robolectric.buildActivity(FadfedHomeActivity::class.java, toHome).setup().get()
        assertEquals(OnBoardingActivity::class.java.name, next(home).component!!.className)
    }

    @Test
    fun anAgreedUserGoesStraightHome() {
        // Marks the agreement accepted in this test's fresh preferences, the only difference from
        // the new-user path.
        GeneralUtils.agreementAccepted(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(FadfedSplashActivity::class.java).setup().get()
        assertEquals(FadfedHomeActivity::class.java.name, next(splash).component!!.className)
    }
}
