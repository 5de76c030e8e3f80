/*
 * Shows a help screen whose FAQ categories are parsed from a bundled JSON raw resource into a list
 * adapter, and lets the user restore subscriptions or unclaimed in-app diamond purchases from that
 * list. The fragment owns one BillingClient, which is built and connected in onCreateView and
 * ended in onDestroy, and it is also that client's update, connection and consume listener. The
 * adapter's restore callbacks ask Play Billing for existing purchases and inject the API service
 * only when some exist. Each purchase is then sent to the server for validation, with the work on
 * the io scheduler and results on the main thread. Validated diamond purchases are consumed,
 * credited to AppPreferences.diamonds by SKU, and announced by a local broadcast.
 */
package sa.briletor.fadfedapp.ui.main.settings.help

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.ArrayList
import javax.inject.Inject
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.databinding.FragmentFaqBinding
import sa.briletor.fadfedapp.domain.FaqCategory
import sa.briletor.fadfedapp.domain.PurchaseData
import sa.briletor.fadfedapp.domain.PurchaseDataData
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

/**
 * Implements the three billing listener interfaces so that the BillingClient built in onCreateView
 * can report purchase updates, connection state and consume results back to this fragment.
 */
class FaqFragment : Fragment(), PurchasesUpdatedListener,
    BillingClientStateListener,
    ConsumeResponseListener {
    /**
     * Holds the view binding, which is set in onCreateView; the binding getter below throws if it
     * is read while this is null.
     */
    var _binding: FragmentFaqBinding? = null
    /**
     * Created with the fragment and refilled from the raw FAQ JSON each time the view is created,
     * which is why the categories are cleared before they are added.
     */
    val adapter = FaqListAdapter()

    /**
     * Assigned in onCreateView, so the restore methods check isInitialized before using it.
     */
    lateinit var billingClient: BillingClient

    /**
     * Filled only inside the restore callbacks, and only when the purchase list is non-empty. The
     * forEach that calls it runs only in that same case, so it is always injected before it is
     * used.
     */
    @Inject
    lateinit var fadFedApiService: FadFedApiService

    val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        FirebaseAnalytics.getInstance(requireContext())?.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to javaClass.kotlin.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to javaClass.kotlin.simpleName
            )
        )

        // Hides the activity's bottom navigation while the FAQ screen is shown; the safe calls
        // make this a no-op if the fragment has no activity or the view is missing.
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.nav_view)
        bottomNav?.visibility = View.GONE

        _binding = FragmentFaqBinding.inflate(inflater, container, false)

        // enablePendingPurchases must be called before build for the client to be accepted, and
        // this fragment receives purchase updates through setListener(this).
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Connects asynchronously and reports to onBillingSetupFinished. Nothing waits for the
        // connection, so a restore tapped before setup finishes queries a client that may not be
        // connected yet.
        billingClient.startConnection(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val faqStream = requireContext().resources.openRawResource(R.raw.faq)
        val r = BufferedReader(InputStreamReader(faqStream))
        // The first line is appended with no newline and each later line with one. Gson ignores
        // whitespace between tokens, so the joined text still parses. An empty resource gives a
        // null first line, which StringBuilder appends as the text "null".
        var line: String? = r.readLine()
        val total = StringBuilder()
        total.append(line)
        while (line != null) {
            line = r.readLine()
            if (line != null) {
                total.append(line + "\n")
            }
        }
        r.close()
        // The TypeToken subclass keeps the generic ArrayList<FaqCategory> type at runtime, so Gson
        // builds FaqCategory objects instead of plain maps.
        val listType: Type = object: TypeToken<ArrayList<FaqCategory>>() {}.type
        val faqCategories: ArrayList<FaqCategory> = Gson().fromJson(total.toString(), listType)

        adapter.categories.clear()
        adapter.categories.addAll(faqCategories)

        binding.categories.layoutManager = LinearLayoutManager(requireContext())
        adapter.onRestoreDiamondsClicked = {
            restoreDiamonds()
        }
        adapter.onRestoreClicked = {
            restorePurchases()
        }
        binding.categories.adapter = adapter

        // Any exception from finding the NavController or navigating up is logged instead of
        // crashing the app.
        binding.back.setOnClickListener {
            try {
                findNavController().navigateUp()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // A "helpful" answer only logs an event and hides the question and its buttons; the user
        // stays on this screen.
        binding.supportHelpful.setOnClickListener {
            FirebaseAnalytics.getInstance(requireContext())?.logEvent("support_helpful", null)
            binding.supportQuestion.visibility = View.GONE
            binding.actions.visibility = View.GONE
        }

        binding.supportNotHelpful.setOnClickListener {
            FirebaseAnalytics.getInstance(requireContext())?.logEvent(
                "support_not_helpful",
                null
            )
            try {
                findNavController().navigate(R.id.helpFragment)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Subscriptions are validated on the server but never consumed or credited locally here; only
     * restoreDiamonds does that.
     */
    private fun restorePurchases() {
        FirebaseAnalytics.getInstance(requireContext())?.logEvent("restore_purchase", null)
        Timber.d("Restoring purchases")
        Toast.makeText(requireContext(), "استرجاع الإشتراك...", Toast.LENGTH_SHORT).show()
        if (::billingClient.isInitialized) {
            // An empty or null purchase list shows the failure toast on the UI thread. Any
            // non-empty list injects the API service before the forEach below sends each purchase
            // for validation.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
                if (!purchases.isNullOrEmpty()) {
                    (activity?.application as FadFedApplication).fadFedComponent.inject(this)
                } else {
                    activity?.runOnUiThread {
                        FirebaseAnalytics.getInstance(requireContext())
                            ?.logEvent("restore_purchase_fail", null)
                        Toast.makeText(requireContext(), "لا يوجد لديكم اشتراك", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                purchases?.forEach { purchase ->
                    Timber.d("Restoring $purchase")
                    // Each purchase gets its own request and its own success or error toast, so
                    // two restored subscriptions show two toasts.
                    fadFedApiService.validatePurchase(purchaseToValidatePurchase(purchase))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                Timber.d(it.toString())
                                Toast.makeText(
                                    requireContext(),
                                    "تم استرجاع الاشتراك",
                                    Toast.LENGTH_SHORT
                                ).show()
                                FirebaseAnalytics.getInstance(requireContext())
                                    .logEvent("restore_purchase_success", null)
                            },
                            {
                                FirebaseAnalytics.getInstance(requireContext())
                                    .logEvent("restore_purchase_fail", null)
                                Toast.makeText(requireContext(), "حدث خطأ", Toast.LENGTH_SHORT)
                                    .show()
                                Timber.e(it)
                            }
                        )
                }
            }

        }
    }

    /**
     * Restores one-time diamond purchases that are still held by Play Billing, which means they
     * were not consumed earlier.
     */
    private fun restoreDiamonds() {
        Timber.d("Restoring Diamonds")
        FirebaseAnalytics.getInstance(requireContext())?.logEvent("restore_diamonds", null)
        Toast.makeText(requireContext(), "استرجاع المجوهرات...", Toast.LENGTH_SHORT).show()
        if (::billingClient.isInitialized) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
                if (!purchases.isNullOrEmpty()) {
                    Timber.d(purchases.toString())
                    (activity?.application as FadFedApplication).fadFedComponent.inject(this)
                } else {
                    // The toast and the analytics call are posted to the main thread, whatever
                    // thread delivers the query result.
                    activity?.runOnUiThread {
                        FirebaseAnalytics.getInstance(requireContext())
                            ?.logEvent("restore_diamonds_fail", null)
                        Toast.makeText(
                            requireContext(),
                            "لا يوجد لديكم مجوهرات غير مستلمة",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                purchases?.forEach { purchase ->
                    purchase.isAcknowledged
                    Timber.d("Restoring $purchase")
                    fadFedApiService.validatePurchase(purchaseToValidatePurchase(purchase))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                FirebaseAnalytics.getInstance(requireContext())
                                    .logEvent("restore_diamonds_success", null)
                                Timber.d(it.toString())
                                Toast.makeText(
                                    requireContext(),
                                    "تم استرجاع المجوهرات الغير مستلمة",
                                    Toast.LENGTH_SHORT
                                ).show()

                                Timber.d("purchase success $it")

                                // Consuming the token lets the same diamond product be bought
                                // again. The result arrives in onConsumeResponse, which ignores
                                // it, so the diamonds below are credited without waiting for
                                // consumption to succeed.
                                val consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                Timber.d("Consuming purchase $purchase")
                                billingClient.consumeAsync(consumeParams, this)
                                // Only the first SKU decides the credit. For example,
                                // "diamonds_1200" raises AppPreferences.diamonds by 1200, and an
                                // SKU not listed here adds nothing. first() throws if the purchase
                                // has no SKUs.
                                when (purchase.skus.first()) {
                                    "diamonds_500" -> AppPreferences.diamonds += 500
                                    "diamonds_1200" -> AppPreferences.diamonds += 1200
                                    "diamonds_2500" -> AppPreferences.diamonds += 2500
                                    "diamonds_6500" -> AppPreferences.diamonds += 6500
                                }
                                // Sends a local broadcast so that receivers of "diamonds-updated"
                                // in this app can refresh the balance. It is skipped if the
                                // fragment is no longer attached to a context.
                                context?.let { context ->
                                    LocalBroadcastManager
                                        .getInstance(context)
                                        .sendBroadcast(Intent("diamonds-updated"))
                                }
                            },
                            {
                                FirebaseAnalytics.getInstance(requireContext())
                                    .logEvent("restore_diamonds_fail", null)
                                Toast.makeText(requireContext(), "حدث خطأ", Toast.LENGTH_SHORT)
                                    .show()
                                Timber.e(it)
                            }
                        )
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the billing connection that was opened in onCreateView when the fragment itself
        // is destroyed, not when its view is.
        billingClient.endConnection();
    }

    /**
     * Required by BillingClientStateListener; the setup result is not acted on.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
    }

    /**
     * A lost connection is not retried here; the next query runs on whatever state the client is
     * in.
     */
    override fun onBillingServiceDisconnected() {
    }

    /**
     * Purchase updates pushed by the client are not handled here; purchases are only restored
     * through the restore queries.
     */
    override fun onPurchasesUpdated(result: BillingResult, p1: MutableList<Purchase>?) {
    }

    /**
     * Wraps the purchase fields in the nested request that the server expects, tagged with service
     * "google". The product ID is taken from the first SKU, and the signature sits beside the
     * purchase data rather than inside it.
     */
    private fun purchaseToValidatePurchase(purchase: Purchase): ValidatePurchaseRequest {
        return ValidatePurchaseRequest(
            service = "google",
            data = PurchaseDataData(
                data = PurchaseData(
                    orderId = purchase.orderId,
                    packageName = purchase.packageName,
                    productId = purchase.skus.first(),
                    purchaseTime = purchase.purchaseTime,
                    purchaseState = purchase.purchaseState,
                    purchaseToken = purchase.purchaseToken,
                    autoRenewing = purchase.isAutoRenewing
                ),
                signature = purchase.signature
            )
        )
    }

    /**
     * Required by ConsumeResponseListener. Both the result and the token are ignored.
     */
    override fun onConsumeResponse(result: BillingResult, p1: String) {
    }
}
