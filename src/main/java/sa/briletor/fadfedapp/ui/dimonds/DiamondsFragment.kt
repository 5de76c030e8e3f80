/*
 * Shows a full-screen dialog where the user buys diamond packs through Google Play Billing and
 * sees their balance. onCreate connects the billing client. onBillingSetupFinished then loads SKU
 * prices into skuDetailsList, which enables the four cards, and replays purchases that are still
 * owned. A tapped card launches the billing flow, and each returned purchase goes through
 * handlePurchase into presenter.validatePurchase. When purchaseDone is called back, the purchase
 * is consumed, AppPreferences.diamonds is credited and a "diamonds-updated" broadcast is sent. The
 * loading flag is shared by the close button and onConsumeResponse to decide between hiding and
 * dismissing the dialog.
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

class DiamondsFragment : DialogFragment(), PurchasesUpdatedListener,
    BillingClientStateListener, DiamondsView, ConsumeResponseListener {
    val TAG = "BILLING"
    private lateinit var billingClient: BillingClient
    /**
     * Set true in onPurchasesUpdated when Play returns OK purchases and reset in
     * onConsumeResponse; purchases replayed at setup leave it false.
     */
    private var loading = false
    /**
     * Keyed by SKU id and filled by querySkuDetails; until that query returns, lookups give null
     * and launchBillingFlow ignores the tap.
     */
    private val skuDetailsList: HashMap<String, SkuDetails> = HashMap()
    @Inject
    lateinit var presenter: DiamondsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireActivity().setLocale()
        val view =  inflater.inflate(R.layout.fragment_diamonds, container, false)

        // The transparent background lets the layout draw its own shape, and the title feature is
        // requested here, before the dialog's content is attached.
        dialog?.window?.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val closeButton = view.findViewById<ImageButton>(R.id.close_button)

        view.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString()

        // While a purchase is being processed, only hide the dialog so the consume callback can still finish it
        closeButton.setOnClickListener{
            if(loading){
                dialog?.hide()
            }else{
                dialog?.dismiss()
            }
        }
        val select500Button = view.findViewById<CardView>(R.id.coins_500)
        // All cards start disabled; updatePrices enables them once the SKU query has returned, so
        // early taps do nothing.
        select500Button.isEnabled = false
        val select1200Button = view.findViewById<CardView>(R.id.coins_1200)
        select1200Button.isEnabled = false
        val select2500Button = view.findViewById<CardView>(R.id.coins_2500)
        select2500Button.isEnabled = false
        val select6500 = view.findViewById<CardView>(R.id.coins_6500)
        select6500.isEnabled = false

        // Each card's SKU key must match the ids queried in querySkuDetails and the cases in
        // purchaseDone.
        select500Button.setOnClickListener{
            Timber.tag(TAG).d("purchasing 500 coins")
            launchBillingFlow(skuDetailsList["diamonds_500"])
        }
        select1200Button.setOnClickListener{
            Timber.tag(TAG).d("purchasing 1200 coins")
            launchBillingFlow(skuDetailsList["diamonds_1200"])
        }
        select2500Button.setOnClickListener{
            Timber.tag(TAG).d("purchasing 2500 coins")
            launchBillingFlow(skuDetailsList["diamonds_2500"])
        }
        select6500.setOnClickListener{
            Timber.tag(TAG).d("purchasing 6500 coins")
            launchBillingFlow(skuDetailsList["diamonds_6500"])
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is sized in onStart so that MATCH_PARENT on both axes makes the dialog
        // fill the screen.
        dialog?.window?.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ((activity?.application) as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)


        // The client reports new purchases to onPurchasesUpdated. startConnection is asynchronous
        // and answers through onBillingSetupFinished or onBillingServiceDisconnected, both
        // implemented here.
        billingClient =
            BillingClient.newBuilder(requireActivity()).setListener(this).enablePendingPurchases().build()

        billingClient.startConnection(this)

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                    FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
                )
            )
    }

    /**
     * Synchronized on the fragment instance so purchase batches are handled one at a time. A
     * cancelled flow or a null list falls through and changes nothing.
     */
    @Synchronized
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.tag(TAG).d("onPurchasesUpdated: ${purchases?.size}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Timber.tag(TAG).d("onPurchasesUpdated inside: ${purchases?.size}")
            loading = true
            for (purchase in purchases) {
                Timber.tag(TAG).d("Handling purchase: $purchase")
                handlePurchase(purchase)
            }
        }
    }

    /**
     * Maps a Play purchase to a ValidatePurchaseRequest tagged "google", using only the first SKU;
     * a null orderId is sent as an empty string. Any exception, such as first() on an empty SKU
     * list, is logged and swallowed, and the purchase then stays unconsumed until the next setup
     * replays it.
     */
    private fun handlePurchase(purchase: Purchase) {
        try {

            val purchaseRequest = ValidatePurchaseRequest(
                "google", PurchaseDataData(
                    PurchaseData(
                        purchase.orderId ?: "",
                        purchase.packageName,
                        purchase.skus.first(),
                        purchase.purchaseTime,
                        purchase.purchaseState,
                        purchase.purchaseToken,
                        purchase.isAutoRenewing
                    ),
                    purchase.signature
                )
            )
            presenter.validatePurchase(purchaseRequest, purchase)
        }catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Runs the SKU query whatever the response code. queryPurchasesAsync then returns INAPP
     * purchases the account still owns, which are purchases never consumed, and sends each of them
     * through validation again.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        Timber.tag(TAG).d("onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        querySkuDetails()
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP
        ) { _, purchases ->
            for (purchase in purchases) {
                Timber.tag(TAG).d("Found unconsumed purchase. trying to consume....")
                handlePurchase(
                    purchase
                )
            }
        }

    }

    override fun onBillingServiceDisconnected() {
        Timber.tag(TAG).d("onBillingServiceDisconnected")
        // Reconnects straight away; a successful reconnection runs onBillingSetupFinished again,
        // which repeats both queries.
        billingClient.startConnection(this)
    }



    private fun querySkuDetails() {
        val skuList = ArrayList<String>()

        skuList.add("diamonds_500")
        skuList.add("diamonds_1200")
        skuList.add("diamonds_2500")
        skuList.add("diamonds_6500")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        // The coroutine is bound to the fragment lifecycle. The query runs on IO, and the map and
        // views are updated back on the main thread.
        lifecycleScope.launch {
            val skuDetailsResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(params.build())
            }

            // A null result list leaves the map as it was, but updatePrices still runs.
            skuDetailsResult.skuDetailsList?.forEach {
                Timber.tag(TAG).d(it.toString())
                skuDetailsList[it.sku] = it
            }
            updatePrices()
        }

    }

    private fun updatePrices(){
        // Does nothing if the view is already gone. Each card is enabled even when its SKU is
        // missing; its price text is then null and tapping it launches nothing.
        view?.let {

            it.findViewById<TextView>(R.id.price_500).text =
                skuDetailsList["diamonds_500"]?.price

            it.findViewById<CardView>(R.id.coins_500).isEnabled = true

            it.findViewById<TextView>(R.id.price_1200).text =
                skuDetailsList["diamonds_1200"]?.price

            it.findViewById<CardView>(R.id.coins_1200).isEnabled = true

            it.findViewById<TextView>(R.id.price_2500).text =
                skuDetailsList["diamonds_2500"]?.price

            it.findViewById<CardView>(R.id.coins_2500).isEnabled = true

            it.findViewById<TextView>(R.id.price_6500).text =
                skuDetailsList["diamonds_6500"]?.price

            it.findViewById<CardView>(R.id.coins_6500).isEnabled = true
        }
    }

    /**
     * The purchase outcome arrives later in onPurchasesUpdated, not from this call.
     */
    private fun launchBillingFlow(skuDetails: SkuDetails?) {
        if (skuDetails == null) {
            return
        }
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode

    }

    /**
     * The success toast is skipped when the fragment has no context.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        Timber.tag(TAG).d("Purchase consumed ${billingResult.responseCode} $purchaseToken")
        context?.let {
            Toast.makeText(it, R.string.diamonds_purchase_success, Toast.LENGTH_LONG).show()
        }
        // Dismisses only while loading is false, which is the case for purchases replayed at
        // setup; then clears the flag for the next purchase.
        if(!loading)
            dialog?.dismiss()
        loading = false
    }

    /**
     * Starts the asynchronous consume before crediting, so onConsumeResponse may run later. For
     * example, a "diamonds_1200" purchase on a balance of 300 shows 1500; an unknown SKU is
     * consumed but adds nothing.
     */
    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        Timber.tag(TAG).d("purchase success $purchaseResponse")
        val consumePurchaseParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        Timber.tag(TAG).d("Consuming purchase $purchase")
        billingClient.consumeAsync(consumePurchaseParams, this)
        when (purchase.skus.first()) {
            "diamonds_500" -> AppPreferences.diamonds += 500
            "diamonds_1200" -> AppPreferences.diamonds += 1200
            "diamonds_2500" -> AppPreferences.diamonds += 2500
            "diamonds_6500" -> AppPreferences.diamonds += 6500
        }
        view?.let {
            it.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString()
        }
        // Other screens listening for "diamonds-updated" can refresh their balance; both the
        // broadcast and the analytics event are skipped without a context.
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent("purchase_diamonds", null)
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(Intent("diamonds-updated"))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the billing connection and detaches the presenter when the view is destroyed.
        billingClient.endConnection()
        presenter.unsubscribe()
    }

    /**
     * showLoading, hideLoading and showError have empty bodies, so presenter calls to them change
     * nothing on screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(message: String) {
    }

    /**
     * The fragment itself serves as the LifecycleOwner.
     */
    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

}
