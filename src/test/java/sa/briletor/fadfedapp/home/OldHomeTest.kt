/*
 * Runs the old home screen under Robolectric against the test server and peers that
 * OldGenerationTest provides. The private helpers build a home that is already past the agreement.
 * They also seed a local contact, lay out the contact list so its rows exist, and befriend a peer
 * through the real socket. Each test then drives the home through clicks, dialogs and fragments.
 * It checks the activities started, the database, the queued socket messages and the preferences.
 * Time-dependent steps advance the main looper by hand. Socket and server round-trips are awaited
 * with waitUntil, waitFor or peer.next.
 */
package sa.briletor.fadfedapp.home

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import anonymous.chat.rating.ABManager
import anonymous.chat.rating.RatingFragment
import anonymous.chat.rating.isUserRated
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.OldGenerationTest
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.chat.ChatActivity
import sa.briletor.fadfedapp.data.source.ConnectionStateManager
import sa.briletor.fadfedapp.data.source.DatabaseRepository
import sa.briletor.fadfedapp.data.source.events.SocketConnectionEvent
import sa.briletor.fadfedapp.data.source.model.ContactData
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing
import sa.briletor.fadfedapp.dialog.ContactListOptionsDialog
import sa.briletor.fadfedapp.dialog.DeleteConfirmDialog
import sa.briletor.fadfedapp.home.fragment.PremiumInfoFragment
import sa.briletor.fadfedapp.user.UserProfileActivity
import sa.briletor.fadfedapp.util.AnalyticsManager
import sa.briletor.fadfedapp.util.GeneralUtils
import socket.SocketManager
import ui.chat.FadfedChatActivity
import ui.home.FadfedHomeActivity
import ui.home.fragment.PremiumPurchaseFragment
import ui.setting.FadfedSettingActivity

/** The old home: contacts, starting a chat, the rating banner, contact options, and premium for unpaid and paid users. */
@RunWith(RobolectricTestRunner::class)
class OldHomeTest : OldGenerationTest() {

    /**
     * The Robolectric application context, shared by the preference helpers and the analytics
     * singletons below.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun homeController(): ActivityController<FadfedHomeActivity> {
        // Marks the agreement accepted before the activity is created, so setup() runs the home
        // with the flag already set.
        GeneralUtils.agreementAccepted(app)
        return Robolectric.buildActivity(FadfedHomeActivity::class.java).setup()
    }

    /**
     * Each call builds a fresh activity. Tests that call it twice get two separate instances.
     */
    private fun home() = homeController().get()

    /** ABManager lives for the process and holds back a second prompt for 10 s; start as a new process does. */
    private fun freshABManager() = ABManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)

    /**
     * The fixture contact that later assertions look up: udid "friend" and name "Omar". Added
     * before home() is called, it is the first and only row.
     */
    private fun addFriend() = DatabaseRepository.getInstance().addNewContact(ContactData.Builder()
        .udid("friend").userName("Omar").contactType(ContactData.TYPE_CONTACT).updatedAt(1).build())

    private fun firstRow(activity: FadfedHomeActivity): View {
        val list = activity.findViewById<RecyclerView>(R.id.contactList)
        // A RecyclerView creates no view holders until it is measured and laid out. An exact
        // 1080×1600 pass binds the visible rows. The `!!` below fails fast when the list is empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Null when nothing sits in containerView, which is how the premium tests detect that a pop-up
     * closed.
     */
    private fun shownFragment(activity: FadfedHomeActivity) = activity.supportFragmentManager.findFragmentById(R.id.containerView)

    /** The app's old socket matched with [peer] and asking to be friends; the peer accepts. */
    private fun befriend(peer: Peer) {
        // The app asks to be matched with algorithm "R", and the peer answers below with the same
        // algorithm.
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.matchUser("R"))
        peer.send("match", """{"algo":"R"}""")
        // Stores the udid the server reports for the app's side of the match into appUdid.
        appUdid = peer.next("matched")["udid"].asString
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.addRequest(peer.udid))
        // The peer accepts by acking the id of the add-request message it received, not a fixed
        // id.
        peer.send("ack", """{"ref":"${peer.next("message")["id"].asString}","status":"accept"}""")
        // Returns only once the server pushes a sync of the "@contacts" dataset, so the friendship
        // is stored server-side.
        peer.next("sync") { it["data"].asJsonObject["dataset"].asString == "@contacts" }
    }

    private fun deleteFirstContact(activity: FadfedHomeActivity) {
        // Long press opens the options dialog, deleteProfile opens the confirmation, and delete
        // confirms it. Each dialog is fetched as the latest shown.
        firstRow(activity).performLongClick()
        (ShadowDialog.getLatestDialog() as ContactListOptionsDialog).findViewById<View>(R.id.deleteProfile).performClick()
        (ShadowDialog.getLatestDialog() as DeleteConfirmDialog).findViewById<View>(R.id.delete).performClick()
    }

    @Test
    fun aFriendWhoAcceptsIsListed() {
        // Omar is seeded first, so the list goes from one row to two once the befriended peer
        // arrives.
        addFriend()
        val activity = home()
        befriend(peer("Lina"))
        val list = activity.findViewById<RecyclerView>(R.id.contactList)
        waitUntil("the new friend's row") { list.adapter!!.itemCount == 2 }
        // Lays the list out again so the new row is bound before its text is read. The assertion
        // message lists every text found.
        firstRow(activity)
        assertTrue(texts(list).toString(), texts(list).contains("Lina"))
    }

    @Test
    fun aContactDeletedAtHomeLeavesThePeersContactsWhenTheSocketIsBack() {
        val peer = peer("Lina")
        befriend(peer)
        // Lina is stored locally before the home is built, so she is the first and only row that
        // deleteFirstContact removes.
        DatabaseRepository.getInstance().addNewContact(ContactData.Builder()
            .udid(peer.udid).userName("Lina").contactType(ContactData.TYPE_CONTACT).build())
        deleteFirstContact(home())
        // The removal waits in the queue; the socket's next session (a new search opens it) sends it.
        SocketManager.get().stopSocket()
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.matchUser("R"))
        // Only a contacts sync whose payload carries "removed":true satisfies the wait. Earlier
        // syncs of the same dataset are skipped.
        peer.next("sync") { it["data"].asJsonObject.let { d -> d["dataset"].asString == "@contacts" && d["data"].toString().contains("\"removed\":true") } }
    }

    @Test
    fun theNoInternetNoticeShowsFifteenSecondsAfterTheLatestSocketFailure() {
        val activity = home()
        // Lets the home finish its start-up work before the failures are posted.
        settle(200)
        // The socket failing twice in a row, as SocketManager reports each failure.
        repeat(2) { EventBus.getDefault().post(SocketConnectionEvent.Builder().isFailed(true).build()) }
        // Both failures are posted at the same virtual moment. Advancing 15 s reaches the delay
        // counted from the later one.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.internetProblemTv).visibility)
    }

    @Test
    fun analyticsReachTheTrackerAndFirebaseTheApplicationHandsOn() {
        // The application hands AnalyticsManager both; Firebase Analytics records nothing here, the tracker keeps its hits.
        val manager = AnalyticsManager.getInstance()
        // Passing "3" is expected to record a tracker hit whose event action ("&ea") is "Session
        // Start".
        manager.setSessionCountPerUser("3")
        // Reads a private field by reflection. It is used twice: for the manager's tracker, and
        // for the tracker's list of sent hits.
        val field = { owner: Any, name: String -> owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) }
        @Suppress("UNCHECKED_CAST")
        val hits = field(field(manager, "mTracker") as Tracker, "sent") as List<Map<String, String>>
        assertEquals("Session Start", hits.last()["&ea"])
        // The manager must hold the same FirebaseAnalytics instance the application context
        // returns, not a separate one.
        assertSame(FirebaseAnalytics.getInstance(app), field(manager, "firebaseAnalytics"))
    }

    @Test
    fun aContactOpensItsChatStartOpensTheSearchAndSettingsOpen() {
        addFriend()
        val activity = home()
        // With a contact in the list, the empty-state title is hidden. The rating test checks the
        // visible case.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.homeCenterTitle).visibility)
        firstRow(activity).performClick()
        // nextStartedActivity pops the oldest recorded start, so each start below is consumed in
        // order.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(FadfedChatActivity::class.java.name, chat.component!!.className)
        assertEquals("friend", chat.getStringExtra(ChatActivity.UDID_INTENT_KEY))

        activity.findViewById<View>(R.id.startButton).performClick()
        // Drains posted work so a start queued on the main looper is recorded before it is read.
        ShadowLooper.idleMainLooper()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(FadfedChatActivity::class.java.name, search.component!!.className)
        // The search opens the same chat activity as a contact does. It is told apart only by
        // having no UDID extra.
        assertNull(search.getStringExtra(ChatActivity.UDID_INTENT_KEY))

        // SettingsActivity is the fragment FadfedSettingActivity hosts.
        activity.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(FadfedSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aContactShowsTheRatingBannerWhoseSheetTakesTheRating() {
        // Resets the singleton first, so an earlier prompt in the same JVM cannot hold back this
        // banner.
        freshABManager()
        val empty = home()
        assertEquals(View.GONE, empty.findViewById<View>(R.id.ratingView).visibility)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.homeCenterTitle).visibility)
        // The first home had no contacts and no banner. A second home built after the contact is
        // added shows it.
        addFriend()
        val activity = home()
        val banner = activity.findViewById<View>(R.id.ratingView)
        assertEquals(View.VISIBLE, banner.visibility)

        // The banner opens the rating sheet; three stars thank the user, mark them rated and hide the banner.
        banner.performClick()
        ShadowLooper.idleMainLooper()
        // single() also asserts that exactly one RatingFragment was added.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<RatingFragment>().single().requireView()
        sheet.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        sheet.findViewById<View>(R.id.submitButton).performClick()
        // The banner reference is from before the submit, so this checks that the same view was
        // hidden in place.
        assertEquals(View.GONE, banner.visibility)
        assertTrue(activity.isUserRated())
    }

    @Test
    fun theRatingSheetRestoredAfterRecreationTakesTheRating() {
        freshABManager()
        addFriend()
        val controller = homeController()
        // The sheet is opened on the first instance, then survives recreation through the fragment
        // manager.
        controller.get().findViewById<View>(R.id.ratingView).performClick()
        ShadowLooper.idleMainLooper()
        // Recreated (e.g. rotated), the sheet comes back without the listener the banner gave it.
        val activity = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<RatingFragment>().single().requireView()
        sheet.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        sheet.findViewById<View>(R.id.submitButton).performClick()
        assertTrue(activity.isUserRated())
        // Two more seconds let the sheet remove itself after the rating is taken. No
        // RatingFragment may remain.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<RatingFragment>().isEmpty())
    }

    @Test
    fun aContactsOptionsOpenItsProfileOrDeleteItOnceConfirmed() {
        addFriend()
        val activity = home()
        firstRow(activity).performLongClick()
        var options = ShadowDialog.getLatestDialog() as ContactListOptionsDialog
        // The options title is the profile title, then U+202B (right-to-left embedding), a space
        // and the contact's name. It is read from the view with id deleteProfile.
        assertEquals(activity.getString(R.string.profile_title) + "\u202b Omar",
            options.findViewById<TextView>(R.id.deleteProfile).text.toString())
        options.findViewById<View>(R.id.openProfile).performClick()
        // Opening the profile dismisses the options dialog before starting UserProfileActivity for
        // "friend".
        assertFalse(options.isShowing)
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("friend", profile.getStringExtra(UserProfileActivity.UDID))

        firstRow(activity).performLongClick()
        options = ShadowDialog.getLatestDialog() as ContactListOptionsDialog
        options.findViewById<View>(R.id.deleteProfile).performClick()
        val confirm = ShadowDialog.getLatestDialog() as DeleteConfirmDialog
        // Cancel closes the confirmation and keeps the contact, as the unchanged name shows.
        confirm.findViewById<View>(R.id.cancel).performClick()
        assertFalse(confirm.isShowing)
        assertEquals("Omar", DatabaseRepository.getInstance().getUserDataByUdid("friend").userName)

        firstRow(activity).performLongClick()
        (ShadowDialog.getLatestDialog() as ContactListOptionsDialog).findViewById<View>(R.id.deleteProfile).performClick()
        val delete = ShadowDialog.getLatestDialog() as DeleteConfirmDialog
        delete.findViewById<View>(R.id.delete).performClick()
        assertFalse(delete.isShowing)
        assertNull(DatabaseRepository.getInstance().getUserDataByUdid("friend"))
        // contains() relies on SocketMessageOutgoing equality, so the queued deletion must equal a
        // freshly built deleteProfile("friend").
        assertTrue(ConnectionStateManager.getInstance().queuedMessages.contains(SocketMessageOutgoing.deleteProfile("friend")))
    }

    @Test
    fun anUnpaidUserGetsThePurchaseSlidesAndStaysUnpaid() {
        val activity = home()
        activity.findViewById<View>(R.id.premiumButton).performClick()
        ShadowLooper.idleMainLooper()
        val purchase = (shownFragment(activity) as PremiumPurchaseFragment).requireView()
        assertEquals(View.VISIBLE, purchase.findViewById<View>(R.id.premiumPlans).visibility)
        val slides = purchase.findViewById<ViewPager>(R.id.viewPager)
        // The purchase pager holds four slides, and the visible caption is sliderTitle3.
        assertEquals(4, slides.adapter!!.count)
        assertEquals(activity.getString(R.string.sliderTitle3), purchase.findViewById<TextView>(R.id.sliderText).text.toString())

        purchase.findViewById<View>(R.id.oneMonthPlan).performClick()
        ShadowLooper.idleMainLooper()
        // Tapping a plan does not grant premium in the test environment, and restoring reports
        // restore_failed as a toast.
        assertFalse(GeneralUtils.isUserPremium(activity))
        purchase.findViewById<View>(R.id.restorePurchase).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast())

        // The premium button again closes the pop-up.
        activity.findViewById<View>(R.id.premiumButton).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(shownFragment(activity))
    }

    @Test
    fun aPremiumUserSeesTheDaysLeft() {
        // Premium is set before start-up, and the server's check then clears it.
        GeneralUtils.setUserPremium(app, true)
        val activity = home()
        // Waits up to 60 s for that reset, so the next set is not overwritten by it.
        waitFor("the server's premium check: not premium", 60_000) { !GeneralUtils.isUserPremium(app) }
        GeneralUtils.setUserPremium(app, true)
        // The expiry is written in UTC with millisecond precision, matching the format the
        // preference is parsed with.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // (5×24+1) h = 121 h = 435,600,000 ms ahead. The spare hour keeps the whole-day count at 5
        // despite the time that elapses before display.
        GeneralUtils.setUserPremiumExpiryDate(app, format.format(Date(System.currentTimeMillis() + (5 * 24 + 1) * 3_600_000L)))
        activity.findViewById<View>(R.id.premiumButton).performClick()
        ShadowLooper.idleMainLooper()
        val info = (shownFragment(activity) as PremiumInfoFragment).requireView()
        // Five full days remain, so the info fragment shows "5 " followed by info4.
        assertEquals("5 " + activity.getString(R.string.info4), info.findViewById<TextView>(R.id.numberOfDaysText).text.toString())
        info.findViewById<View>(R.id.closePremiumButton).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(shownFragment(activity))
    }
}
