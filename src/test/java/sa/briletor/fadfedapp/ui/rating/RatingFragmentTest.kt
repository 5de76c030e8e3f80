package sa.briletor.fadfedapp.ui.rating

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** The rate-the-app dialog the matching tab opens on the fifth session of a user still asked. */
@RunWith(RobolectricTestRunner::class)
class RatingFragmentTest : ServerTest() {

    private lateinit var activity: MainActivity

    /** Four sessions so far: this launch is the fifth, so the matching tab asks for a rating. */
    private fun openRating(): DialogFragment {
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        AppPreferences.shouldAskReview = true
        AppPreferences.sessionsToShowReview = 4
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(300)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_matching
        settle(500)
        assertEquals(R.id.ratingFragment, destination())
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return navHost.childFragmentManager.fragments.last() as DialogFragment
    }

    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /** A thumbs up goes to Play's review flow, which completes here without showing anything. */
    @Test
    fun thumbsUpRunsThePlayReviewAndCloses() {
        val rating = openRating()
        rating.requireView().findViewById<View>(R.id.like).performClick()
        settle(300)
        assertTrue(System.currentTimeMillis() - AppPreferences.lastReviewAsk < 60_000)
        assertFalse(AppPreferences.shouldAskReview)
        assertEquals(R.id.navigation_matching, destination())
    }

    /** A thumbs down asks what went wrong and writes the answer to the reviews in the database. */
    @Test
    fun thumbsDownWritesTheReview() {
        val rating = openRating()
        val view = rating.requireView()
        view.findViewById<View>(R.id.dislike).performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.like).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.reviewCard).visibility)
        view.findViewById<EditText>(R.id.review).setText("Too few people online at night")
        view.findViewById<View>(R.id.send).performClick()
        settle(300)
        assertEquals(activity.getString(R.string.thanks_for_your_review), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.navigation_matching, destination())
        assertFalse(AppPreferences.shouldAskReview)
    }
}
