/*
 * Shows a full-screen subscription dialog that loads two subscription prices from Play Billing,
 * lets the user buy or restore a subscription, and marks the user premium once a purchase is
 * acknowledged. onCreate injects the presenter, attaches this fragment to it and starts the
 * billing connection. onBillingSetupFinished then queries the products, caches them in
 * skuDetailsList, and updatePrices draws the prices and wires the buy buttons. Purchases from
 * onPurchasesUpdated or restorePurchases go through handlePurchase to presenter.validatePurchase.
 * purchaseDone, the DiamondsView callback, acknowledges the purchase, sets the premium flags and
 * recreates the activity.
 */
package sa.briletor.fadfedapp.ui.premium

import android.app.ProgressDialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentGridPremiumBinding
import sa.briletor.fadfedapp.domain.PurchaseData
import sa.briletor.fadfedapp.domain.PurchaseDataData
import sa.briletor.fadfedapp.domain.PurchaseResponse
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import sa.briletor.fadfedapp.ui.dimonds.DiamondsPresenter
import sa.briletor.fadfedapp.ui.dimonds.DiamondsView
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.isConnected
import timber.log.Timber
import javax.inject.Inject

/**
 * Registers itself as the purchase listener and connection listener of its own billing client, and
 * as the view attached to the presenter.
 */
class GridPremiumFragment : DialogFragment(), PurchasesUpdatedListener,
    BillingClientStateListener,
    DiamondsView {
    /**
     * Set in onCreateView. The binding getter throws if it is read while this is null.
     */
    private var _binding: FragmentGridPremiumBinding? = null
    val binding: FragmentGridPremiumBinding get() = _binding!!
    /**
     * Saved in onCreate before the status bar is recoloured, and written back in onDestroy.
     */
    private var oldStatusBarColor: Int = 0
    /**
     * Entries are used by position, not by sku id: index 0 backs the one-month button and index 1
     * backs the three-month button.
     */
    private var skuDetailsList: List<SkuDetails>? = null

    override fun onStart() {
        super.onStart()
        //set the Dialog to full screen
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
            ),
        )
        _binding = FragmentGridPremiumBinding.inflate(inflater, container, false)
        binding.close.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.premiumFooter.movementMethod = LinkMovementMethod.getInstance()
        binding.premiumFooter.linksClickable = true
        binding.restorePurchase.setOnClickListener {
            restorePurchases()
        }
        // Prices cached from an earlier query show right away. Until one exists, the loading text
        // is shown, and updatePrices replaces it.
        binding.oneMonthPrice.text = AppPreferences.price1 ?: getString(R.string.loading)
        binding.threeMonthsPrice.text = AppPreferences.price3 ?: getString(R.string.loading)

        Glide.with(this).load(R.drawable.facepalm)
            .into(binding.gif)


        return binding.root
    }

    @Inject
    lateinit var presenter: DiamondsPresenter
    /**
     * Built in onCreate and used for the product query, restore, the billing flow and
     * acknowledgement.
     */
    lateinit var billingClient: BillingClient

    private var progressDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle)
        // Falls back to 0 when no activity is attached, and onDestroy then writes 0 back.
        oldStatusBarColor = activity?.window?.statusBarColor ?: 0
        activity?.window?.statusBarColor = requireContext().getColor(R.color.new_premium_bg)

        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)

        presenter.attach(this)

        // The listener set here is what delivers results of launchBillingFlow to
        // onPurchasesUpdated.
        billingClient =
            BillingClient.newBuilder(requireActivity()).setListener(this).enablePendingPurchases()
                .build()
        // The connection is asynchronous; the product query waits for onBillingSetupFinished.
        billingClient.startConnection(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.statusBarColor = oldStatusBarColor
        presenter.unsubscribe()
        progressDialog?.dismiss()
    }

    /**
     * Nothing reconnects here, so billing calls made after a disconnect go to a disconnected
     * client.
     */
    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a non-null list is processed; cancelled or failed purchases are
        // dropped without feedback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            purchases != null
        ) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    /**
     * The query runs whatever response code setup returned.
     */
    override fun onBillingSetupFinished(p0: BillingResult) {
        querySkuDetails()
    }

    override fun showError(message: String) {

    }

    /**
     * Queries the subscriptions the account already owns. If there are none, a toast is shown.
     * Otherwise loading is shown and each purchase goes through the same validation path as a new
     * one.
     */
    private fun restorePurchases() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("restore_purchase", null)

        Timber.d("Restoring purchases")
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
            if (purchases.isEmpty()) {
                Toast.makeText(
                    requireContext(), "ليس لديكم اي اشتراك",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                showLoading()
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }


    }

    /**
     * The acknowledgement and preference writes run on the IO dispatcher. UI work is posted back
     * with runOnUiThread. navigateUp closes this dialog, and recreate restarts the activity so it
     * rebuilds with the premium flag set.
     */
    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                AppPreferences.premium = true
                AppPreferences.hidePremium = false
                activity?.runOnUiThread {
                    hideLoading()
                    context?.let {
                        FirebaseAnalytics.getInstance(it).logEvent("subscribe", null)
                        Toast.makeText(
                            it, R.string.purchase_successful,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    findNavController().navigateUp()
                    activity?.recreate()
                }
            }
        }
    }

    /**
     * Only a PURCHASED purchase that is not yet acknowledged is sent for validation. Pending or
     * already acknowledged purchases stop here.
     */
    private fun handlePurchase(purchase: Purchase) {
        Timber.d(purchase.toString())
        showLoading()
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                presenter.validatePurchase(purchaseToValidatePurchase(purchase), purchase)
            }
        }
    }

    private fun querySkuDetails() {

        // These two subscription ids are queried as SUBS. The order of the returned list decides
        // which button each entry drives.
        val skuList = ArrayList<String>()
        skuList.add("fadfed_1_month")
        skuList.add("fadfed_3_month")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        // lifecycleScope cancels this coroutine if the fragment is destroyed before the query
        // returns.
        lifecycleScope.launch {
            val skuListResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(params.build())
            }
            // A null list from the query leaves skuDetailsList null, so updatePrices changes
            // nothing.
            skuDetailsList = skuListResult.skuDetailsList
            skuListResult.skuDetailsList?.forEach {
                Timber.d(it.toString())
            }

            updatePrices()

        }
    }

    private fun updatePrices() {
        // The query can finish when no view exists, and binding must not be read then.
        if (view == null) {
            return
        }
        skuDetailsList?.let {
            // With an empty list, neither buy button gets a click listener.
            if (it.isEmpty())
                return


            // The price is cached in preferences so the next opening shows it before the query
            // completes.
            AppPreferences.price1 = it[0].price
            binding.oneMonthPrice.text = it[0].price
            binding.oneMonth.setOnClickListener {
                launchBillingFlow(skuDetailsList!![0])
            }

            // With a single entry, only the one-month button becomes active and the three-month
            // price keeps its previous text.
            if (it.size > 1) {
                AppPreferences.price3 = it[1].price
                binding.threeMonthsPrice.text = it[1].price
                binding.threeMonths.setOnClickListener {
                    launchBillingFlow(skuDetailsList!![1])
                }
            }
        }

    }

    private fun launchBillingFlow(skuDetails: SkuDetails) {
        // Without a connection, a toast is shown and no billing flow starts.
        if (!isConnected(requireContext())) {
            Toast.makeText(requireContext(), R.string.check_internet, Toast.LENGTH_LONG)
                .show()
            return
        }
        val billingFlowParams =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The outcome of the flow arrives later through onPurchasesUpdated.
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode
    }


    override fun showLoading() {
        context?.let {
            // One dialog is created lazily and reused. hideLoading only hides it, and onDestroy
            // dismisses it.
            if (progressDialog == null)
                progressDialog = ProgressDialog(it).apply {
                    setTitle(R.string.loading)
                }
            progressDialog?.show()
        }
    }

    override fun hideLoading() {
        progressDialog?.hide()
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Copies the purchase fields into the request, with the literal "google" as its first
     * argument. Only the first sku of the purchase is sent, and skus.first() throws if the list is
     * empty.
     */
    private fun purchaseToValidatePurchase(purchase: Purchase) =
        ValidatePurchaseRequest(
            "google",
            PurchaseDataData(
                PurchaseData(
                    purchase.orderId, purchase.packageName, purchase.skus.first(),
                    purchase.purchaseTime, purchase.purchaseState, purchase.purchaseToken,

                    purchase.isAutoRenewing
                ),
                signature = purchase.signature
            )
        )
}
