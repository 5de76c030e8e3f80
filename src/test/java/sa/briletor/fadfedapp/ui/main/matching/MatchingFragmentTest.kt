/*
 * Checks the matching tab's controls for a user who starts with 20 diamonds: text mode, the gender
 * filters and their diamond checks, the country filter that leads to premium, and the
 * rewarded-video route chosen through Remote Config. A last test makes three peers report the
 * user, and the tab then shows the block layout with a running countdown and disabled filters.
 * Navigation is read through the base class's destination helper after each click.
 */
package sa.briletor.fadfedapp.ui.main.matching

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.utils.AppPreferences

/** The matching tab: text mode, the gender and country filters behind their checks, the block countdown. */
@RunWith(RobolectricTestRunner::class)
class MatchingFragmentTest : ChatTestBase() {

    @Test
    fun aUserWithDiamondsPicksAGenderAndSearches() {
        val activity = launch()
        activity.tab(R.id.navigation_matching)
        val screen = activity.shown<Fragment>().requireView()
        // The mode switch is hidden, so only text matching is offered.
        assertEquals("voice matching is off, so text mode", View.GONE, screen.findViewById<View>(R.id.matchingModeSwitch).visibility)
        // The balance reads 20 and the male filter's figure reads 5.
        assertEquals(listOf("20", "5"), listOf(R.id.diamonds, R.id.diamondsMale).map { screen.findViewById<TextView>(it).text.toString() })
        screen.click(R.id.genderMale)
        // With enough diamonds the pick goes straight to the match screen, and the chosen gender
        // is stored as "m".
        waitUntil("the match screen") { activity.destination() == R.id.matchFragment }
        assertEquals("m", AppPreferences.preferredGender)
    }

    @Test
    fun withoutDiamondsOrPremiumTheFiltersOfferToPay() {
        val activity = launch()
        // Setting the balance to zero after launch means the next gender pick fails the diamond
        // check.
        AppPreferences.diamonds = 0
        activity.tab(R.id.navigation_matching)
        activity.shown<Fragment>().requireView().click(R.id.genderFemale)
        // With no diamonds, the female filter opens the diamond store instead of searching.
        assertEquals(R.id.diamondsFragment, activity.destination())
        // Popping returns to the matching tab so the country filter can be tried too.
        activity.nav().popBackStack()
        settle(200)
        activity.shown<Fragment>().requireView().click(R.id.country)
        // The country filter leads to the premium screen rather than the store.
        assertEquals(R.id.premiumFragment, activity.destination())
        // Neither refused pick stored a gender preference.
        assertEquals(null, AppPreferences.preferredGender)
    }

    @Test
    fun withTheRewardedVideoOptionAGenderFilterOffersTheVideo() {
        // Remote Config defaults are written before launch, and the loop waits for the Task, so
        // the fragment reads "option3" when it starts.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("REWARDING_VIDEO" to "option3"))
        while (!defaults.isComplete) settle(20)
        val activity = launch()
        AppPreferences.diamonds = 0
        activity.tab(R.id.navigation_matching)
        activity.shown<Fragment>().requireView().click(R.id.genderMale)
        // Under "option3", a zero balance turns the same gender pick into the rewarded-video
        // offer.
        assertEquals(R.id.coinsRewardVideoFragment, activity.destination())
    }

    @Test
    fun reportedByThreeUsersTheUserIsBlockedWithACountdown() {
        val activity = launch()
        activity.tab(R.id.navigation_matching)
        val screen = activity.shown<Fragment>().requireView()
        // Three reports from three different peers, each with an empty chatId and class "spam",
        // make up the case under test.
        listOf("Lina", "Omar", "Huda").forEach { peer(it).send("report", """{"udid":"$appUdid","chatId":"","class":"spam"}""") }
        waitUntil("the block shown") { screen.findViewById<View>(R.id.blockingLayout).visibility == View.VISIBLE }
        val timer = screen.findViewById<TextView>(R.id.block_timer)
        // The timer text is filled in a moment after the layout shows, so it gets its own wait.
        waitUntil("the countdown") { timer.text.isNotEmpty() }
        // While blocked, the gender buttons are disabled.
        assertFalse(screen.findViewById<View>(R.id.genderAll).isEnabled)
        screen.click(R.id.details)
        // The details button opens the blocking dialog.
        assertEquals(R.id.blockingFragment, activity.destination())
    }
}
