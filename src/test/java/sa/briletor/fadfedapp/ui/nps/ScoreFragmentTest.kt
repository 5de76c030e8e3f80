/*
 * Opens the NPS score sheet over the matching tab and walks through a low score. MainActivity
 * starts as a returning user with shouldShowNps set. The test selects the matching tab and passes
 * that tab's fragment to showNpsDialog. The sheet is then found under the nps tag in the same
 * fragment manager.
 */
package sa.briletor.fadfedapp.ui.nps

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.showNpsDialog

/** The NPS score sheet, opened with showNpsDialog over the matching tab. */
@RunWith(RobolectricTestRunner::class)
class ScoreFragmentTest : ServerTest() {

    /** A score of 8 or less asks how to do better, and the answer is written to the reviews. */
    @Test
    fun aLowScoreAsksForAReviewAndWritesIt() {
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        // The preferences are set before the activity is built: a stored name and the
        // not-first-run flag skip onboarding, and showLinkPopup false keeps its popup from
        // covering the tab.
        AppPreferences.shouldShowNps = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(300)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_matching
        settle(300)
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The primary navigation fragment of the host is the fragment of the tab just selected.
        val matching: Fragment = navHost.childFragmentManager.primaryNavigationFragment!!
        showNpsDialog(matching.parentFragmentManager, matching)
        settle(300)

        // The sheet is added to the parent manager of the matching fragment, so it is looked up
        // there.
        val sheet = matching.parentFragmentManager.findFragmentByTag("nps") as ScoreFragment
        val view = sheet.requireView()
        view.findViewById<View>(R.id.score6).performClick()
        assertEquals("6", view.findViewById<TextView>(R.id.score).text.toString())
        view.findViewById<View>(R.id.scored).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.reviewContainer).visibility)
        // A score of 6 swaps the score container for the review form.
        assertEquals(View.GONE, view.findViewById<View>(R.id.container).visibility)
        assertFalse(AppPreferences.shouldShowNps)
        // Both flags are already cleared once the score is submitted, before any review text is
        // sent.
        assertFalse(AppPreferences.shouldAskReview)

        view.findViewById<EditText>(R.id.reviewText).setText("Matches take too long")
        view.findViewById<View>(R.id.submit).performClick()
        settle(300)
        assertEquals(activity.getString(R.string.thanks_for_your_review), ShadowToast.getTextOfLatestToast())
        // A successful submit removes the sheet from the manager.
        assertNull("the sheet closed", matching.parentFragmentManager.findFragmentByTag("nps"))
    }
}
