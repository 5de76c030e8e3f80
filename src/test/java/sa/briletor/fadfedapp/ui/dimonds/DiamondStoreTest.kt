package sa.briletor.fadfedapp.ui.dimonds

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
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
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/**
 * The diamond store in the variant Remote Config's DIAMONDS_IAP picks, opened from the matching
 * tab, and the rewarded video offer: the server gives a new user 20 diamonds, and nothing here can
 * add to them.
 */
@RunWith(RobolectricTestRunner::class)
class DiamondStoreTest : ServerTest() {

    /** Remote Config outlives the test's application: its defaults are put back. */
    @After
    fun reset() {
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        while (!defaults.isComplete) settle(20)
    }

    private lateinit var activity: MainActivity

    /** A returning user on the matching tab once the server has told the diamond balance. */
    private fun onMatchingTab(vararg config: Pair<String, String>) {
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*config))
        while (!defaults.isComplete) settle(20)
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the status") { AppPreferences.diamonds != 0L }
        assertEquals(20L, AppPreferences.diamonds)
    }

    private fun openMatchingTab() {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_matching
        settle(300)
    }

    private fun shownFragment(): Fragment? {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return navHost.childFragmentManager.fragments.lastOrNull()
    }

    private fun shownDialog() = shownFragment() as DialogFragment

    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /** The diamond count on the matching tab opens the store, which shows its prices once the billing stand-in lists them. */
    private fun openStore(variant: String, vararg config: Pair<String, String>): DialogFragment {
        onMatchingTab("DIAMONDS_IAP" to variant, *config)
        openMatchingTab()
        activity.findViewById<View>(R.id.diamonds).performClick()
        waitUntil("the store") { (shownFragment() as? DialogFragment)?.view != null }
        val store = shownDialog()
        waitUntil("the prices") { activity.getString(R.string.loading) !in texts(store.requireView()) }
        return store
    }

    /** Each pack shows its catalogue price; buying the 500 pack is refused and adds nothing. */
    private fun listsPacksAndARefusedPurchaseAddsNothing(store: DialogFragment) {
        val view = store.requireView()
        assertEquals("20", view.findViewById<TextView>(R.id.diamonds).text.toString())
        assertEquals("SAR 9.99", view.findViewById<TextView>(R.id.price_500).text.toString())
        assertEquals("SAR 19.99", view.findViewById<TextView>(R.id.price_1200).text.toString())
        assertEquals("SAR 37.99", view.findViewById<TextView>(R.id.price_2500).text.toString())
        assertEquals("SAR 89.99", view.findViewById<TextView>(R.id.price_6500).text.toString())
        val sent = server.purchaseCount()
        view.findViewById<View>(R.id.coins_500).performClick()
        settle(500)
        assertEquals(20L, AppPreferences.diamonds)
        assertTrue("the store stays open", store.dialog!!.isShowing)
        assertEquals(sent, server.purchaseCount())
    }

    @Test
    fun defaultStoreListsPacksAndARefusedPurchaseAddsNothing() {
        val store = openStore("")
        assertEquals(R.id.diamondsFragment, destination())
        listsPacksAndARefusedPurchaseAddsNothing(store)
    }

    @Test
    fun improvedStoreListsPacksAndARefusedPurchaseAddsNothing() {
        val store = openStore("improved")
        assertEquals(R.id.improvedDiamondsFragment, destination())
        listsPacksAndARefusedPurchaseAddsNothing(store)
    }

    /**
     * The slider store opens on the 1200 pack; with REWARDING_VIDEO "option2" it ends with a free
     * video slide, which shows no ad here, gives nothing and goes away for two hours.
     */
    @Test
    fun sliderStoreListsPacksRefusesAPurchaseAndItsFreeVideoGivesNothing() {
        val store = openStore("new", "REWARDING_VIDEO" to "option2")
        assertEquals(R.id.newDiamondsFragment, destination())
        val pager = store.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        val current = store.childFragmentManager.fragments.filterIsInstance<DiamondsSlideFragment>().single { it.isResumed }
        val price = current.requireView().findViewById<TextView>(R.id.price)
        assertEquals("SAR 19.99", price.text.toString())
        val sent = server.purchaseCount()
        price.performClick()
        settle(500)
        assertEquals(20L, AppPreferences.diamonds)
        assertEquals(sent, server.purchaseCount())

        pager.currentItem = 4
        settle(300)
        val video = store.childFragmentManager.fragments.filterIsInstance<DiamondsSlideFragment>().single { it.isResumed }
        video.requireView().findViewById<View>(R.id.container).performClick()
        settle(300)
        assertEquals(20L, AppPreferences.diamonds)
        assertEquals(4, pager.adapter!!.count)
    }

    /**
     * With REWARDING_VIDEO "option3", picking a gender without diamonds offers the video; watching
     * shows no ad and gives nothing, and for two hours the same pick opens the store instead.
     */
    @Test
    fun rewardedVideoGivesNothingWithoutAnAdAndWaitsTwoHours() {
        onMatchingTab("REWARDING_VIDEO" to "option3")
        AppPreferences.diamonds = 0
        openMatchingTab()
        activity.findViewById<View>(R.id.genderMale).performClick()
        settle(500)
        assertEquals(R.id.coinsRewardVideoFragment, destination())
        shownDialog().requireView().findViewById<View>(R.id.watchNow).performClick()
        settle(500)
        assertEquals(R.id.navigation_matching, destination())
        assertEquals(0L, AppPreferences.diamonds)
        assertTrue(System.currentTimeMillis() - AppPreferences.lastReward < 60_000)

        activity.findViewById<View>(R.id.genderMale).performClick()
        settle(500)
        assertEquals(R.id.diamondsFragment, destination())
    }

    /** While blocked, the diamond count opens the blocking dialog instead of the store. */
    @Test
    fun duringABlockTheDiamondsOpenTheBlockingDialog() {
        onMatchingTab()
        AppPreferences.blockEnd = System.currentTimeMillis() + 3_600_000
        openMatchingTab()
        activity.findViewById<View>(R.id.diamonds).performClick()
        settle(300)
        assertEquals(R.id.blockingFragment, destination())
        shownDialog().requireView().findViewById<View>(R.id.close_button).performClick()
        settle(300)
        assertEquals(R.id.navigation_matching, destination())
    }
}
