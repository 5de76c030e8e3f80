/*
 * Sells diamond packs through Google Play Billing in a full-screen dialog. onCreate injects the
 * presenter and starts the billing connection. Once setup finishes, product details fill in the
 * prices and enable the four pack cards, and any unconsumed purchases are replayed. Each purchase
 * is wrapped into a ValidatePurchaseRequest for the presenter. purchaseDone then consumes it,
 * credits AppPreferences.diamonds and broadcasts "diamonds-updated". The loading flag decides
 * whether closing only hides the dialog and whether a consume response dismisses it.
 */
package sa.briletor.fadfedapp.ui.dimonds

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.PurchaseData
import sa.briletor.fadfedapp.domain.PurchaseDataData
import sa.briletor.fadfedapp.domain.PurchaseResponse
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.setLocale

import timber.log.Timber

class ImprovedDiamondsFragment : DialogFragment(), PurchasesUpdatedListener,
    BillingClientStateListener, DiamondsView, ConsumeResponseListener {

    /**
     * Set to true in onPurchasesUpdated and reset in onConsumeResponse. While it is true, the
     * close button only hides the dialog, because dismissing would run onDestroyView and end the
     * billing connection before consumption finishes.
     */
    private var loading: Boolean = false
    lateinit var billingClient: BillingClient
    val TAG = "BILLING"
    /**
     * Keyed by product id and filled by querySkuDetails. A click on a pack whose id is absent gets
     * null here, and launchBillingFlow then does nothing.
     */
    private val skuDetailsList: HashMap<String, SkuDetails> = HashMap()

    @Inject
    lateinit var presenter: DiamondsPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setLocale(requireActivity())
        val view = inflater.inflate(R.layout.fragment_improved_diamonds, container, false)

        // The transparent window background lets the layout draw its own shape, and
        // FEATURE_NO_TITLE removes the dialog's title bar.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val closeButton = view.findViewById<ImageButton>(R.id.close_button)

        view.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString()

        closeButton.setOnClickListener {
            if (loading) {
                dialog?.hide()
            } else {
                dialog?.dismiss()
            }
        }

        // disable the 4 buttons until the prices are loaded
        val coins500 = view.findViewById<CardView>(R.id.coins_500)
        coins500.isEnabled = false

        val coins1200 = view.findViewById<CardView>(R.id.coins_1200)
        coins1200.isEnabled = false

        val coins2500 = view.findViewById<CardView>(R.id.coins_2500)
        coins2500.isEnabled = false

        val coins6500 = view.findViewById<CardView>(R.id.coins_6500)
        coins6500.isEnabled = false

        coins500.setOnClickListener {
            Timber.tag(TAG).d("purchasing 500 coins")
            // Each card looks up its own product id, so an id in this block must match one in
            // querySkuDetails and purchaseDone.
            launchBillingFlow(skuDetailsList["diamonds_500"])
        }

        coins1200.setOnClickListener {
            Timber.tag(TAG).d("purchasing 1200 coins")
            launchBillingFlow(skuDetailsList["diamonds_1200"])
        }

        coins2500.setOnClickListener {
            Timber.tag(TAG).d("purchasing 2500 coins")
            launchBillingFlow(skuDetailsList["diamonds_2500"])
        }

        coins6500.setOnClickListener {
            Timber.tag(TAG).d("purchasing 6500 coins")
            launchBillingFlow(skuDetailsList["diamonds_6500"])
        }

        FirebaseAnalytics.getInstance(requireContext())
            .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            ))

        return view
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so a size set after it is the one that applies and makes
        // the dialog fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)

        // setListener(this) routes purchase results to onPurchasesUpdated. The builder requires
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(this)
            .enablePendingPurchases()
            .build()


        // Connects asynchronously, and the outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this)
    }

    // when purchase completed
    @Synchronized
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only an OK result with a non-null list is handled, so a cancelled or failed purchase
        // changes nothing. loading is set before handling so a close tap during validation hides
        // the dialog instead of destroying it.
        Timber.tag(TAG).d("onPurchasesUpdated: ${purchases?.size}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Timber.tag(TAG).d("onPurchasesUpdated inside: ${purchases.size}")
            loading = true
            for (purchase in purchases) {
                Timber.tag(TAG).d("Handling purchase: $purchase")
                handlePurchase(purchase)
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
         try {
            // Only the first product id is used. An empty skus list makes first() throw, and the
            // catch below logs the error and leaves the purchase unconsumed, so it is found again
            // by queryPurchasesAsync on the next setup.
            val data = PurchaseDataData(
                PurchaseData(
                    purchase.orderId,
                    purchase.packageName,
                    purchase.skus.first(),
                    purchase.purchaseTime,
                    purchase.purchaseState,
                    purchase.purchaseToken,
                    purchase.isAutoRenewing,
                ),

                purchase.signature
            )

            // The Purchase itself is passed along so that purchaseDone can consume it by its
            // token.
            presenter.validatePurchase(ValidatePurchaseRequest("google", data), purchase)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // for unconsumed purchases and initialization of the client
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        Timber.tag(TAG).d("onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")

        // get sku details for all sku's and update the buttons
        querySkuDetails()

        // query unconsumed purchases
        billingClient.queryPurchasesAsync("inapp") { _, purchases ->
            for (purchase in purchases) {
                // Unlike onPurchasesUpdated, this path leaves loading false, so the later consume
                // response also dismisses the dialog.
                Timber.tag(TAG).d("Found unconsumed purchase. trying to consume....")

                handlePurchase(purchase)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnects at once, which leads back to onBillingSetupFinished and a fresh price query.
        Timber.tag(TAG).d("onBillingServiceDisconnected")
        // try setup again
        billingClient.startConnection(this)
    }

    private fun querySkuDetails() {
        val list = ArrayList<String>()

        list.add("diamonds_500")
        list.add("diamonds_1200")
        list.add("diamonds_2500")
        list.add("diamonds_6500")

        val skuParams = SkuDetailsParams.newBuilder().setSkusList(list)
                .setType(BillingClient.SkuType.INAPP)

        // Runs in the fragment's lifecycle scope and is cancelled with it. The query runs on the
        // IO dispatcher and the result comes back to the main thread before the views are touched.
        lifecycleScope.launch {
            val skuDetailsResult = withContext(Dispatchers.IO) {
               return@withContext billingClient.querySkuDetails(skuParams.build())
            }

            skuDetailsResult.skuDetailsList?.forEach {
                Timber.tag(TAG).d(it.toString())
                // A repeated product id overwrites the earlier entry, so the map keeps one detail
                // per id.
                skuDetailsList[it.sku] = it
            }

            updatePrices()
        }
    }

    /**
     * Does nothing if the view is gone. A product missing from the query sets a null price, but
     * its card is still enabled, and a click on it does nothing because the lookup returns null.
     */
    private fun updatePrices() {
        val rootView = view

        if (rootView != null) {

            rootView.findViewById<TextView>(R.id.price_500).text = skuDetailsList["diamonds_500"]?.price
            rootView.findViewById<CardView>(R.id.coins_500).isEnabled = true

            rootView.findViewById<TextView>(R.id.price_1200).text = skuDetailsList["diamonds_1200"]?.price
            rootView.findViewById<CardView>(R.id.coins_1200).isEnabled = true

            rootView.findViewById<TextView>(R.id.price_2500).text = skuDetailsList["diamonds_2500"]?.price
            rootView.findViewById<CardView>(R.id.coins_2500).isEnabled = true

            rootView.findViewById<TextView>(R.id.price_6500).text = skuDetailsList["diamonds_6500"]?.price
            rootView.findViewById<CardView>(R.id.coins_6500).isEnabled = true

        }
    }

    private fun launchBillingFlow(skuDetails: SkuDetails?) {
        if (skuDetails == null) {
            return
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        // The returned code is not used. The purchase result arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode
    }

    /**
     * Runs for both new and replayed purchases. The dialog closes only when loading is false,
     * meaning the purchase was replayed at setup. Then loading is cleared, so a hidden dialog is
     * no longer held open.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        Timber.tag(TAG).d("Purchase consumed ${billingResult.responseCode} $purchaseToken")
        val context = context

        if (context != null) {
            Toast.makeText(context, R.string.diamonds_purchase_success, Toast.LENGTH_LONG).show()
        }

        if (!loading) {
            dialog?.dismiss()
        }

        loading = false
    }

    /**
     * consumeAsync returns at once, so the credit below does not wait for the consume result. For
     * example, a balance of 300 with "diamonds_1200" becomes 1500. A product id outside the four
     * is still consumed but credits nothing.
     */
    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        Timber.tag(TAG).d("purchase success " + purchaseResponse)
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        Timber.tag(TAG).d("Consuming purchase $purchase")

        billingClient.consumeAsync(params,this)

        when (purchase.skus.first()) {
            "diamonds_500" -> AppPreferences.diamonds += 500
            "diamonds_1200" -> AppPreferences.diamonds += 1200
            "diamonds_2500" -> AppPreferences.diamonds += 2500
            "diamonds_6500" -> AppPreferences.diamonds += 6500
        }

        val rootView = view

        if (rootView != null) {
            rootView.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString()
        }

        val context = context

        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent("purchase_diamonds", null)
            // Lets other screens listening for "diamonds-updated" refresh their balance.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("diamonds-updated"))
        }
    }

    /**
     * Ends the billing connection and the presenter's subscriptions, which is why closing uses
     * hide while a purchase is loading.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        billingClient.endConnection()
        presenter.unsubscribe()
    }

    override fun showError(message: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }
}
