/*
 * Goes through random matching from the app's side, with scripted peers playing the other users.
 * searchForAll opens the matching tab, picks "all" and returns the match screen's view, and the
 * tests then read the candidate's card and the dialogs from it. The filter tests check
 * preferences, diamonds and navigation after each step. The last test walks from a friend chat,
 * through the score sheet, to the rating dialog.
 */
package sa.briletor.fadfedapp.ui.new_chat.match

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.nps.ScoreFragment
import sa.briletor.fadfedapp.utils.AppPreferences

/** The random match screen: search, the candidate's card, accept on both sides, and its two filters. */
@RunWith(RobolectricTestRunner::class)
class MatchFragmentTest : ChatTestBase() {

    private fun MainActivity.searchForAll(): View {
        // The tab opens a first screen whose genderAll button starts the search and moves to
        // matchFragment.
        tab(R.id.navigation_matching)
        shown<Fragment>().requireView().click(R.id.genderAll)
        waitUntil("the match screen") { destination() == R.id.matchFragment }
        return shown<MatchFragment>().requireView()
    }

    /** The dialog fragment the match screen shows over itself. */
    private fun MatchFragment.dialog(tag: String) = parentFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun twoUsersAreMatchedAndAcceptIntoTheChat() {
        val activity = launch()
        val screen = activity.searchForAll()
        val peer = peer("Lina")
        // match() puts the peer into the queue and returns the chat id the server assigns to the
        // pair.
        val chatId = peer.match()
        waitUntil("the candidate's card") { screen.findViewById<View>(R.id.acceptanceCard).visibility == View.VISIBLE }
        assertEquals("Lina", screen.findViewById<TextView>(R.id.matching_name).text)
        // The country text starts with a fixed flag prefix before any other text.
        assertTrue(screen.findViewById<TextView>(R.id.matching_country).text.startsWith("\uD83C\uDDF8\uD83C\uDDE6"))

        screen.click(R.id.acceptConversation)
        // After accepting, the waiting view shows until the peer also accepts.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.matching_waiting).visibility)
        assertTrue("the peer hears of the acceptance", peer.next("matched")["accepted"].asBoolean)
        peer.send("accept", """{"chatId":"$chatId"}""")
        waitUntil("the chat screen") { activity.destination() == R.id.chatFragment }
        // The chat is saved under the server's chat id with the peer's udid and name.
        val saved = ChatService.instance!!.fadFedDatabase.chatDao().getChatByIdSync(chatId)
        assertEquals(listOf(peer.udid, "Lina"), listOf(saved.udid, saved.name))
    }

    @Test
    fun aGenderFilterMatchesOnlyThatGenderAndCostsDiamonds() {
        val activity = launch()
        val screen = activity.searchForAll()
        screen.click(R.id.genderButton)
        // The picker is a dialog fragment found by its tag "genderPicker"; choosing female stores
        // "f".
        activity.shown<MatchFragment>().dialog("genderPicker").requireView().click(R.id.genderFemale)
        assertEquals("f", AppPreferences.preferredGender)
        assertEquals(activity.getString(R.string.female), screen.findViewById<MaterialButton>(R.id.genderButton).text)

        val omar = peer("Omar", gender = "m")
        // Omar searches with "algo":"R" before Lina, so a wrong filter could pair him with the app
        // user first.
        omar.send("match", """{"algo":"R"}""")
        val lina = peer("Lina")
        val chatId = lina.match()
        // Omar is never sent a "matched" event while the female filter is on.
        assertTrue("a man is not offered", !omar.got("matched"))
        waitUntil("Lina's card") { screen.findViewById<TextView>(R.id.matching_name).text == "Lina" }
        screen.click(R.id.acceptConversation)
        lina.next("matched") { it["accepted"].asBoolean } // the server has taken the accept
        lina.send("accept", """{"chatId":"$chatId"}""")
        waitUntil("the chat screen") { activity.destination() == R.id.chatFragment }
        // After the chat opens, the stored diamond balance is 15.
        assertEquals("the match was paid once in diamonds", 15L, AppPreferences.diamonds)
    }

    @Test
    fun theCountryFilterIsLockedForAnUnpaidUser() {
        // setDefaultsAsync returns a Task; settling until it completes makes NEW_COUNTRY_IAP true
        // before the app starts.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("NEW_COUNTRY_IAP" to true))
        while (!defaults.isComplete) settle(20)
        val activity = launch()
        val screen = activity.searchForAll()
        screen.click(R.id.countryButton)
        val selector = activity.shown<MatchFragment>().dialog("countrySelector").requireView()
        val countries = selector.findViewById<RecyclerView>(R.id.countriesRecyclerView)
        // The dialog's RecyclerView has to be measured and laid out by hand; otherwise no view
        // holders are bound, and findViewHolderForAdapterPosition(0) would return null.
        countries.measure(0, 0)
        countries.layout(0, 0, 1080, 1920)
        val first = countries.findViewHolderForAdapterPosition(0)!!.itemView
        // A visible lock on the first country marks it as paid-only.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.lock).visibility)
        first.performClick()
        settle(300)
        assertEquals(R.id.premiumFragment, activity.destination())
        // The click opens premium and leaves every stored country blank.
        assertTrue("no country was chosen", AppPreferences.selectedCountries.none { it.isNotBlank() })
    }

    @Test
    fun afterAFriendAcceptsTheScoreSheetShowsAndANineLeadsToTheRating() {
        val activity = launch()
        val peer = peer("Lina")
        activity.friendChatWith(peer)
        activity.backFromChat()
        activity.tab(R.id.navigation_matching)
        activity.shown<Fragment>().requireView().click(R.id.genderAll)
        // The score sheet shows because a friend accepted earlier, before the match screen can be
        // reached.
        waitUntil("the score sheet over the match screen") { activity.destination() == R.id.scoreFragment }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The sheet lives in the nav host's child fragment manager; single() fails if no
        // ScoreFragment is there or if there are several.
        val sheet = host.childFragmentManager.fragments.filterIsInstance<ScoreFragment>().single().requireView()
        sheet.click(R.id.score9)
        // A 9 is picked and then confirmed; the sheet closes back to matchFragment.
        sheet.click(R.id.scored)
        waitUntil("the sheet closed") { activity.destination() == R.id.matchFragment }

        AppPreferences.sessionsToShowReview = 5 // the launches MainActivity counts while a review is due
        // With sessionsToShowReview raised, leaving the match screen leads to ratingFragment.
        activity.shown<Fragment>().requireView().click(R.id.back)
        waitUntil("the rating dialog") { activity.destination() == R.id.ratingFragment }
    }
}
