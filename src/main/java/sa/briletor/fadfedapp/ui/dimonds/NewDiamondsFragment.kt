/*
 * Shows a full-screen dialog that sells diamond packs through a slide pager and can add a
 * rewarded-video slide. The pager advances by itself every two seconds, starting three seconds
 * after the view is built. onCreate connects the billing client and listens for "diamonds-updated"
 * broadcasts. When setup finishes, prices are queried and the pager adapter is rebuilt to show
 * them, and purchases already owned are sent for validation. A card tap launches the billing flow,
 * and each successful purchase goes to the presenter; purchaseDone then consumes it and refreshes
 * the balance, and onConsumeResponse clears the loading flag and closes the dialog.
 */
package sa.briletor.fadfedapp.ui.dimonds

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.appodeal.ads.Appodeal
import com.viewpagerindicator.CirclePageIndicator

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
import sa.briletor.fadfedapp.utils.dp
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.setLocale

import timber.log.Timber

class NewDiamondsFragment : DialogFragment(), PurchasesUpdatedListener,
    BillingClientStateListener, DiamondsView, ConsumeResponseListener {

    /**
     * Set to true when a successful purchase batch arrives and cleared in onConsumeResponse. While
     * it is true, the close button only hides the dialog instead of dismissing it, so the fragment
     * stays attached to receive the consume callback.
     */
    private var loading: Boolean = false

    /**
     * Built in onCreate and ended in onDestroyView. Every billing call in this class goes through
     * it.
     */
    lateinit var billingClient: BillingClient

    /**
     * Maps each SKU id to its details and is filled by querySkuDetails. While it is empty, slides
     * show the loading text and card taps do nothing, because launchBillingFlow returns on null.
     */
    val skuDetailsList = HashMap<String, SkuDetails>()
    val TAG = "BILLING"

    @Inject
    lateinit var presenter: DiamondsPresenter

    private lateinit var handler:Handler

    private lateinit var viewPager:ViewPager

    /**
     * Advances one slide and reposts itself every two seconds, wrapping by the adapter count (4 if
     * there is no adapter). For example, with 5 slides item 4 goes to 0. A quick tap returns
     * before the touch listener reposts it, so after such a tap the slider stays still.
     */
    val sliderRunnable = object : Runnable {
        override fun run() {
            viewPager.currentItem = (viewPager.currentItem + 1)%(viewPager.adapter?.count?:4)
            handler.postDelayed(this, 2000L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setLocale(requireActivity())
        var view = inflater.inflate(R.layout.fragment_new_diamonds, container, false)
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val buttonCloseDialog: ImageButton = view.findViewById(R.id.close_button)
        view.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString()

        buttonCloseDialog.setOnClickListener { if(loading) dialog?.hide() else dialog?.dismiss() }

        // Bound to the main looper so sliderRunnable changes the pager on the UI thread.
        handler = Handler(Looper.getMainLooper())

        viewPager = view.findViewById(R.id.viewPager)

        val pageIndicator = view.findViewById<CirclePageIndicator>(R.id.viewPagerIndicator)

        viewPager.pageMargin = dp(requireContext(), 16)

        viewPager.addOnPageChangeListener(CircularViewPagerHandler(viewPager))

        viewPager.adapter = DiamondsSliderPagerAdapter(childFragmentManager)

        // Opens on the second slide, the 1200-diamond pack.
        viewPager.currentItem = 1

        pageIndicator.setViewPager(viewPager)

        // A short tap on the right quarter goes to the next slide, on the left edge to the previous one
        var clickStartTime = 0L
        // For example, with a 1000 px wide pager and 4 slides, a tap under 100 ms at x > 750 goes
        // forward and one at x < 250 goes back. Removing the callback first on every event keeps
        // at most one pending auto-advance.
        viewPager.setOnTouchListener { view, motionEvent ->
            handler.removeCallbacks(sliderRunnable)

            if(motionEvent.action == MotionEvent.ACTION_DOWN)
                clickStartTime = System.currentTimeMillis()

            if(motionEvent.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - clickStartTime < 100){
                val viewWidth = view.width
                if(motionEvent.x > viewWidth*0.75){
                    viewPager.currentItem = (viewPager.currentItem + 1)%(viewPager.adapter?.count?:4)
                    return@setOnTouchListener true
                }
                if(motionEvent.x < viewWidth/(viewPager.adapter?.count?:4)){
                    viewPager.currentItem = (viewPager.currentItem - 1)%(viewPager.adapter?.count?:4)
                    return@setOnTouchListener true
                }
                return@setOnTouchListener false
            }
            // Drags and slow touches restart auto-advance three seconds after the last event.
            handler.postDelayed(sliderRunnable, 3000L)

            return@setOnTouchListener false
        }

        handler.postDelayed(sliderRunnable, 3000L)

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        return view

    }

    override fun onStart() {
        super.onStart()
        // Set in onStart so the dialog covers the whole screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)

        // The billing client builder requires enablePendingPurchases; this fragment receives
        // purchase updates as the listener.
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(this).enablePendingPurchases().build()

        // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected.
        billingClient.startConnection(this)

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            diamondsUpdatedBroadcastReceiver, IntentFilter("diamonds-updated"))

    }

    @Synchronized
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        Timber.tag(TAG).d("onPurchasesUpdated: ${purchases?.size}")
        if(billingResult.responseCode == 0 && purchases != null){
            Timber.tag(TAG).d("onPurchasesUpdated inside: ${purchases.size}")

            loading = true

            for(purchase in purchases){
                Timber.tag(TAG).d("Handling purchase: $purchase")
                handlePurchase(purchase)
            }

        }
    }

    /**
     * Wraps the purchase in a request tagged "google", with the first SKU as productId, and passes
     * it to the presenter together with the Purchase. purchaseDone later receives that same
     * Purchase. Any exception, for instance skus.first() on an empty list, is only logged.
     */
    private fun handlePurchase(it: Purchase) {

        try {

            presenter.validatePurchase(
                ValidatePurchaseRequest(
                    "google",
                    PurchaseDataData(
                        PurchaseData(
                            orderId = it.orderId,
                            packageName = it.packageName,
                            productId = it.skus.first(),
                            purchaseTime = it.purchaseTime,
                            purchaseState = it.purchaseState,
                            purchaseToken = it.purchaseToken,
                            autoRenewing = it.isAutoRenewing
                        ),
                        it.signature
                    )
                ), it
            )
        }
        catch (e:Exception){
            Timber.e(e)
        }


    }

    /**
     * Owned in-app purchases are ones not yet consumed. They go through the same validation path
     * so diamonds from an interrupted earlier flow are still credited and consumed.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        Timber.tag(TAG).d("onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        querySkuDetails()

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, list ->

            for (purchase in list) {
                Timber.tag(TAG).d("Found unconsumed purchase. trying to consume....")
                handlePurchase(purchase)
                }
        }
    }


    /**
     * Reconnects at once on every disconnect. A new setup repeats the price and purchase queries.
     */
    override fun onBillingServiceDisconnected() {
        Timber.tag(TAG).d("onBillingServiceDisconnected")
        billingClient.startConnection(this@NewDiamondsFragment)
    }

    private fun querySkuDetails() {
        val skuList = ArrayList<String>()
        // These four ids are the keys getItem reads prices from.
        skuList.add("diamonds_500")
        skuList.add("diamonds_1200")
        skuList.add("diamonds_2500")
        skuList.add("diamonds_6500")

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        // The query runs on the IO dispatcher. The map and pager are then updated back on the main
        // thread, and lifecycleScope cancels the work when the fragment is destroyed.
        lifecycleScope.launch {
            val skuDetailsResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(
                    params.build()
                )
            }
            skuDetailsResult.skuDetailsList?.let { list ->
                for (skuDetails in list) {
                    Timber.tag(TAG).d(skuDetails.toString())
                    this@NewDiamondsFragment.skuDetailsList[skuDetails.sku] = skuDetails
                }
            }

            // Runs even when the result list is null, in which case slides keep the loading text.
            updatePrices()
        }
    }

    /**
     * A fresh adapter makes getItem run again with the new prices, because
     * FragmentStatePagerAdapter keeps fragments it has already created. This does nothing once the
     * view is gone and resets the pager to the second slide.
     */
    private fun updatePrices() {
        view?.let {
            it.findViewById<ViewPager>(R.id.viewPager).apply {
                adapter = DiamondsSliderPagerAdapter(childFragmentManager)
                currentItem = 1
            }
        }
    }

    /**
     * Positions 0 to 3 are the paid packs; position 4 exists only when getCount returns 5.
     */
    inner class DiamondsSliderPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(
            fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        // The rewarded video slide is offered at most once every two hours
        override fun getCount(): Int {
            // 2 * 60 * 60 * 1000 = 7,200,000 ms. For example, a last reward three hours ago
            // together with the remote value "option2" gives 5 slides.
            return if (getCurrentTime() - AppPreferences.lastReward > 2 * 60 * 60 * 1000
                && FirebaseRemoteConfig.getInstance().getString("REWARDING_VIDEO") == "option2"
            ) {
                5
            }
            else {
                4
            }
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // The price falls back to the loading string until SKU details arrive. The click
                // callback receives the slide's SKU id and looks it up in skuDetailsList.
                0 -> DiamondsSlideFragment.newInstance(
                    "diamonds_500",
                    getString(R.string.diamonds_slide_text_500),
                    skuDetailsList["diamonds_500"]?.price ?: getString(R.string.loading),
                    R.drawable.count_big_1
                ).apply{
                    setOnCardClickListener {
                        launchBillingFlow(skuDetailsList[it])
                    }
                }
                1 -> DiamondsSlideFragment.newInstance(
                    "diamonds_1200",
                    getString(R.string.diamonds_slide_text_1200),
                    skuDetailsList["diamonds_1200"]?.price ?: getString(R.string.loading),
                    R.drawable.count_big_2,
                    R.drawable.count_big_1,
                    getString(R.string.diamonds_slide_ribbon_text_1200)
                ).apply{
                    setOnCardClickListener {
                        launchBillingFlow(skuDetailsList[it])
                    }
                }
                2 -> DiamondsSlideFragment.newInstance(
                    "diamonds_2500",
                    getString(R.string.diamonds_slide_text_2500),
                    skuDetailsList["diamonds_2500"]?.price ?: getString(R.string.loading),
                    R.drawable.count_big_3,
                    R.drawable.count_big_2
                ).apply{
                    setOnCardClickListener {
                        launchBillingFlow(skuDetailsList[it])
                    }
                }
                3 -> DiamondsSlideFragment.newInstance(
                    "diamonds_6500",
                    getString(R.string.diamonds_slide_text_6500),
                    skuDetailsList["diamonds_6500"]?.price ?: getString(R.string.loading),
                    R.drawable.count_big_4,
                    R.drawable.count_big_3,
                    getString(R.string.diamonds_slide_ribbon_text_6500)
                ).apply{
                    setOnCardClickListener {
                        launchBillingFlow(skuDetailsList[it])
                    }
                }
                else -> DiamondsSlideFragment.newInstance(
                    "free_diamonds",
                    "10",
                    getString(R.string.watch_name),
                    R.drawable.ic_reward_video_big,
                    null,
                    getString(R.string.free)
                ).apply {
                    // lastReward is stored before notifyDataSetChanged so getCount drops to 4 and
                    // the reward slide disappears at once. The dialog is then hidden rather than
                    // dismissed.
                    setOnCardClickListener {
                        activity?.let { activity ->
                            AppPreferences.lastReward = getCurrentTime()
                            notifyDataSetChanged()
                            FirebaseAnalytics.getInstance(activity).logEvent("option2", null)
                            try {
                                Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "option2")
                            }
                            catch (e:Exception){
                                Toast.makeText(activity, "Failed to load rewarded video, pleaste try again later", Toast.LENGTH_SHORT).show()
                                Timber.e(e)
                            }
                            this@NewDiamondsFragment.dialog?.hide()
                        }
                    }
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "OBJECT " + (position + 1)
        }
    }

    /**
     * A null detail means prices have not loaded, so nothing happens. The result of the flow is
     * reported to onPurchasesUpdated.
     */
    fun launchBillingFlow(detail: SkuDetails?) {
        if (detail == null)
            return

        val sku = detail

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(sku)
            .build()
        billingClient.launchBillingFlow(requireActivity(), flowParams)
    }


    /**
     * Ends the purchase sequence started by consumeAsync in purchaseDone. It clears loading so a
     * later close dismisses the dialog, then dismisses it now.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        Timber.tag(TAG).d("Purchase consumed ${billingResult.responseCode} $purchaseToken")

        context?.let { Toast.makeText(it, R.string.diamonds_purchase_success, Toast.LENGTH_LONG).show() }

        loading = false

        dialog?.dismiss()
    }

    /**
     * Re-reads the balance from AppPreferences. Nothing is updated once the view is destroyed.
     */
    private val diamondsUpdatedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            view?.findViewById<TextView>(R.id.diamonds)?.text = AppPreferences.diamonds.toString()
        }
    }

    /**
     * Consuming the purchase lets the same pack be bought again, and its result comes to
     * onConsumeResponse because this fragment is the listener. The "diamonds-updated" broadcast
     * also reaches this fragment's own receiver, which refreshes the same count.
     */
    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        Timber.tag(TAG).d("purchase success $purchaseResponse")

        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            .build()

        Timber.tag(TAG).d("Consuming purchase $purchase")
        billingClient.consumeAsync(consumeParams, this)

        view?.let { it.findViewById<TextView>(R.id.diamonds).text = AppPreferences.diamonds.toString() }

        context?.let { context ->
            FirebaseAnalytics.getInstance(context).logEvent("purchase_diamonds", null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("diamonds-updated"))
        }

    }

    override fun showError(message: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Returns the fragment itself as the lifecycle owner for the view contract.
     */
    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(diamondsUpdatedBroadcastReceiver)
    }

    /**
     * Closes the billing connection and the presenter subscription together with the view. The
     * client itself was created in onCreate.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        billingClient.endConnection()
        presenter.unsubscribe()
    }

}
