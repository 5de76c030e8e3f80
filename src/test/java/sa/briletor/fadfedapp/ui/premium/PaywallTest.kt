/*
 * Checks each subscription paywall variant that Remote Config selects: it opens from the matching
 * tab, it lists prices from the billing catalogue, and a purchase that is refused, or that the
 * server rejects, leaves the user unpaid. openPaywall must run first in every test. It writes the
 * Remote Config default and the preferences, builds MainActivity into the shared activity field,
 * and waits until the dialog shows prices. listsPricesAndStaysUnpaid reads the server's purchase
 * count before and after a click to show that nothing was sent for validation. reset clears the
 * default and the billing switch after each test.
 */
package sa.briletor.fadfedapp.ui.premium

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The subscription paywall in the variant Remote Config's SUBSCRIPTION_IAP picks, opened from the
 * matching tab's country filter by a user who has not paid.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTest : ServerTest() {

    /** Remote Config and the billing switch outlive the test's application: both are put back. */
    @After
    fun reset() {
        // setDefaultsAsync returns a Task; the loop settles the main thread until it completes, so
        // the next test starts with no SUBSCRIPTION_IAP default.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        while (!defaults.isComplete) settle(20)
        // If this were left on, a later test's purchase would go through Google Play and reach the
        // server.
        BillingClient.setPurchasesSucceedForTests(false)
    }

    /**
     * Assigned only in openPaywall; calling destination() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /** Opens the paywall the way an unpaid user meets it: the country filter of the matching tab. */
    private fun openPaywall(variant: String): DialogFragment {
        // The default is in place before the activity is built, so the variant is set whenever the
        // app reads it.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("SUBSCRIPTION_IAP" to variant))
        while (!defaults.isComplete) settle(20)
        // These preferences are written before buildActivity, so the activity finds them as it
        // starts.
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigation waits for the socket so the matching tab does not open while the app is still
        // connecting.
        waitUntil("the socket") { ChatService.connected }
        // Setting selectedItemId navigates as a tap would; settle(300) lets the matching fragment
        // attach before its country view is looked up.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_matching
        settle(300)
        activity.findViewById<View>(R.id.country).performClick()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The paywall is a dialog destination in the NavHost's child manager. The safe cast keeps
        // the wait polling while the last child is still the tab's own fragment.
        waitUntil("the paywall") { (navHost.childFragmentManager.fragments.lastOrNull() as? DialogFragment)?.view != null }
        val paywall = navHost.childFragmentManager.fragments.last() as DialogFragment
        // The dialog shows the loading string until the billing query answers, so waiting for it
        // to disappear means the price fields are filled.
        waitUntil("the prices") { activity.getString(R.string.loading) !in texts(paywall.requireView()) }
        return paywall
    }

    /**
     * Null when the controller has no current destination, which would fail the equality checks as
     * a mismatch.
     */
    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /** Prices come from the billing catalogue; a purchase Google Play refuses leaves the user unpaid. */
    private fun listsPricesAndStaysUnpaid(paywall: DialogFragment, oneMonth: Int, oneMonthPrice: Int, threeMonthsPrice: Int) {
        val view = paywall.requireView()
        // Both prices are the ones the test billing catalogue returns, formatted with currency
        // code, for the one-month and three-month plans.
        assertEquals("SAR 19.99", view.findViewById<TextView>(oneMonthPrice).text.toString())
        assertEquals("SAR 44.99", view.findViewById<TextView>(threeMonthsPrice).text.toString())
        // Snapshot taken before the click; the check at the end compares against it rather than
        // against zero, because the server outlives a single test.
        val sent = server.purchaseCount()
        // The view clicked differs by variant: the default layout buys through a card id, while
        // grid and preview buy through the plan view itself.
        view.findViewById<View>(oneMonth).performClick()
        // 500 ms gives the refused billing flow time to come back before the user's state is
        // checked.
        settle(500)
        assertFalse(AppPreferences.premium)
        // The dialog!! asserts that the fragment is shown as a dialog; a refusal must not dismiss
        // it.
        assertTrue("the paywall stays open", paywall.dialog!!.isShowing)
        assertEquals("nothing was sent for validation", sent, server.purchaseCount())
    }

    @Test
    fun defaultPaywallListsPlansAndARefusedPurchaseLeavesTheUserUnpaid() {
        // An empty variant string selects the default premiumFragment.
        val paywall = openPaywall("")
        assertEquals(R.id.premiumFragment, destination())
        listsPricesAndStaysUnpaid(paywall, R.id.oneMonthCard, R.id.oneMonth, R.id.threeMonth)
    }

    @Test
    fun gridPaywallListsPlansAndARefusedPurchaseLeavesTheUserUnpaid() {
        val paywall = openPaywall("grid")
        assertEquals(R.id.gridPremiumFragment, destination())
        listsPricesAndStaysUnpaid(paywall, R.id.oneMonth, R.id.oneMonthPrice, R.id.threeMonthsPrice)
    }

    @Test
    fun previewPaywallListsPlansAndARefusedPurchaseLeavesTheUserUnpaid() {
        val paywall = openPaywall("preview")
        assertEquals(R.id.previewPremiumFragment, destination())
        listsPricesAndStaysUnpaid(paywall, R.id.oneMonth, R.id.oneMonthPrice, R.id.threeMonthsPrice)
        // Closing it leaves the activity's status bar as it found it.
        val statusBar = activity.window.statusBarColor
        paywall.requireView().findViewById<View>(R.id.close).performClick()
        settle(300)
        // Closing returns to the tab the paywall was opened from, not to an earlier screen.
        assertEquals(R.id.navigation_matching, destination())
        assertEquals(statusBar, activity.window.statusBarColor)
    }

    /**
     * With a purchase Google Play lets through, the app sends it to the server for validation; the
     * server finds it not valid, so the purchase is never acknowledged and the user stays unpaid.
     */
    @Test
    fun aPaidPurchaseTheServerRejectsIsNotAcknowledged() {
        // This switch is set before the activity is built, so the billing client the paywall
        // creates lets the purchase through.
        BillingClient.setPurchasesSucceedForTests(true)
        val paywall = openPaywall("grid")
        val sent = server.purchaseCount()
        // The three-months plan, which is why the owned purchase below carries the three-month
        // SKU.
        paywall.requireView().findViewById<View>(R.id.threeMonths).performClick()
        val end = System.currentTimeMillis() + 5_000
        // Polls in 50 ms steps for up to 5 s until the purchase count rises; a timeout falls
        // through to the assertion below, which then fails with its message.
        while (server.purchaseCount() == sent && System.currentTimeMillis() < end) settle(50)
        // The extra settle lets the app handle the server's rejection before premium is read.
        settle(300)
        assertTrue("the purchase reached the server", server.purchaseCount() > sent)
        assertFalse(AppPreferences.premium)
        var owned: List<Purchase>? = null
        // A second, separate billing client asks Google Play what is owned, without going through
        // the app's own client; its purchase listener is ignored.
        BillingClient.newBuilder(activity).setListener { _, _ -> }.build().apply {
            startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // owned is set only in this callback. The settle below must let both setup and
                    // the query run, or owned!! throws.
                    queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, list -> owned = list }
                }

                override fun onBillingServiceDisconnected() {}
            })
        }
        settle(100)
        // Exactly one owned subscription, bought through the three-months plan.
        assertEquals(listOf("fadfed_3_month"), owned!!.single().skus)
        assertFalse("not acknowledged", owned!!.single().isAcknowledged)
        // Closing the paywall ends the presenter's retries.
        paywall.requireView().findViewById<View>(R.id.close).performClick()
        settle(200)
    }
}
