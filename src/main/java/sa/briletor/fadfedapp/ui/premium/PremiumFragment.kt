/*
 * Shows a full-screen dialog that sells two subscription plans, with an auto-advancing slider of
 * feature slides above them. onCreate injects the presenter, attaches this view to it and starts
 * the billing connection; once setup finishes, the two subscription ids are queried, their prices
 * cached in AppPreferences and the two plan cards wired to launch the billing flow. Purchases from
 * onPurchasesUpdated or from a restore query pass through handlePurchase, which sends purchased,
 * unacknowledged ones to the presenter for validation. The purchaseDone view callback then
 * acknowledges the purchase, sets the premium flags and recreates the activity, while one Handler
 * and Runnable drive the slider.
 */
package sa.briletor.fadfedapp.ui.premium

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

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
import com.google.firebase.analytics.FirebaseAnalytics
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
import sa.briletor.fadfedapp.ui.dimonds.DiamondsPresenter
import sa.briletor.fadfedapp.ui.dimonds.DiamondsView
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.isConnected

import timber.log.Timber

class PremiumFragment : DialogFragment(), PurchasesUpdatedListener, BillingClientStateListener,
    DiamondsView {

    /**
     * Created in onCreateView on the current looper; every slider post and removal goes through
     * it, including the one in onDestroy.
     */
    private lateinit var handler: Handler
    private lateinit var viewPager: ViewPager
    /**
     * Filled by querySkuDetails; updatePrices treats index 0 as the one-month plan and index 1 as
     * the three-month plan, in the order the query returns them.
     */
    private var skuDetailsList: List<SkuDetails>? = null
    lateinit var billingClient: BillingClient
    /**
     * Created on first showLoading and reused afterwards; hideLoading only hides it, and onDestroy
     * dismisses it.
     */
    var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var presenter: DiamondsPresenter

    /**
     * Builds its five slides once, in init, and hands them out by position, so the slide order set
     * there is the page order.
     */
    inner class PremiumSliderPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        val slides: ArrayList<SlideFragment> = ArrayList()

        init {
            // Set bitmap for globe slide

            with (SlideFragment.newInstance(R.drawable.premium_slider_globe, R.string.slider_title_1)) {
                // Runs inside the adapter constructor, so the globe bitmap is drawn once per
                // adapter; it is null when the fragment has no context at that moment.
                bitmap = setupGlobeGraphic()
                slides.add(this)
            }
            slides.add(
                SlideFragment.newInstance(
                    R.drawable.diamonds_slide,
                    R.string.slider_title_diamonds
                )
            )
            slides.add(
                SlideFragment.newInstance(
                    R.drawable.premium_slide_ads,
                    R.string.slider_title_2
                )
            )
            slides.add(
                SlideFragment.newInstance(
                    R.drawable.premium_slide_special,
                    R.string.slider_title_3
                )
            )
            slides.add(
                SlideFragment.newInstance(
                    R.drawable.peek_online,
                    R.string.slider_title_peek_online
                )
            )
        }

        override fun getCount() = slides.size

        override fun getItem(i: Int): Fragment {
            return slides[i]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles are 1-based, so position 0 gives "OBJECT 1".
            return "OBJECT ${position + 1}"
        }

        // Build the bitmap of the globe slide with the user's flag and two other flags
        private fun setupGlobeGraphic(): Bitmap? {
            // Without an attached context nothing is drawn and the function falls through to
            // return null.
            context?.let { context ->
                val thisCountry = AppPreferences.country ?: "SA"
                // After the loop these hold the flags of the first two codes in the countries
                // array that differ from the user's country, in array order; with fewer such codes
                // the unfilled slot stays empty.
                var otherCountry1 = ""
                var otherCountry2 = ""

                context.resources.getStringArray(R.array.countries).forEach { code ->
                    if (code != thisCountry) {
                        // Once both slots are filled, the remaining codes change nothing.
                        if (otherCountry1.isEmpty()) {
                            otherCountry1 = getCountryEmoji(code)
                        } else if (otherCountry2.isEmpty()) {
                            otherCountry2 = getCountryEmoji(code)
                        }
                    }
                }

                // The drawable is rendered at 425 by 342 and copied as a mutable ARGB_8888 bitmap
                // so the Canvas below can draw on it; the !! throws if the drawable cannot be
                // loaded.
                val image = ResourcesCompat.getDrawable(context.resources, R.drawable.globe, null)!!.toBitmap(425, 342).copy(Bitmap.Config.ARGB_8888, true)
                val outlinePaint = Paint()
                val txtSize: Int
                // Half the bitmap height: 342 / 2 = 171.
                txtSize = image.getHeight() / 2
                // Flags are drawn at 60 px text size.
                outlinePaint.setTextSize(60f)

                // Paint Settings
                val textPaint = outlinePaint
                // Clears all paint flags, anti-aliasing among them.
                textPaint.flags = 0

                // Draw the flags on the globe
                val canvasReal = Canvas(image)
                // The user's flag goes at x = 340 with its baseline at 171 + 30 = 201, and the
                // other two flags at (100, 60) and (50, 310).
                canvasReal.drawText(getCountryEmoji(thisCountry), 340f, (txtSize + 30).toFloat(), textPaint)
                canvasReal.drawText(otherCountry1, 100f, 60f, textPaint)
                canvasReal.drawText(otherCountry2, 50f, 310f, textPaint)
                canvasReal.save()
                return image
            }

            return null
        }
    }

    val sliderRunnable = object : Runnable {
        // With five slides, item 4 advances to (4 + 1) % 5 = 0; with no adapter the divisor is 1,
        // so the item stays at 0.
        override fun run() {
            // Wraps modulo the slide count, so auto-advance cycles through every slide and returns
            // to the first after the last.
            viewPager.currentItem = (viewPager.currentItem + 1) % (viewPager.adapter?.count ?: 1)
            // Reposts itself every 2000 ms, so one post starts a loop that runs until
            // handler.removeCallbacks removes it.
            handler.postDelayed(this, 2000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logs a screen-view event every time the view is built, using the class's simple name as
        // both screen name and screen class.
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
        val view = inflater.inflate(R.layout.fragment_premium, container, false)
        // A transparent window background and no title bar leave only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE);

        val closeButton = view.findViewById<ImageButton>(R.id.close_button)
        val circlePager = view.findViewById<CirclePageIndicator>(R.id.viewPagerIndicator)

        closeButton.setOnClickListener { dialog?.dismiss() }

        val text = view.findViewById<TextView>(R.id.premium_footer)
        // LinkMovementMethod makes links in the footer text respond to taps.
        text.movementMethod = LinkMovementMethod.getInstance()
        text.setLinksClickable(true)

        // Binds the handler to the looper of the thread building the view; the !! throws if that
        // thread has no looper.
        handler = Handler(Looper.myLooper()!!)

        viewPager = view.findViewById(R.id.viewPager)
        // Uses childFragmentManager because the slides are fragments nested inside this one.
        viewPager.adapter = PremiumSliderPagerAdapter(childFragmentManager)
        circlePager.setViewPager(viewPager)

        // The first auto-advance happens 2 s after the view is created.
        handler.postDelayed(sliderRunnable, 2000)
        // ACTION_DOWN stops auto-advance and ACTION_UP restarts it with a fresh 2 s delay;
        // returning false leaves the event to the pager, so swiping still works.
        viewPager.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.removeCallbacks(sliderRunnable)
                }
                MotionEvent.ACTION_UP -> {
                    handler.postDelayed(sliderRunnable, 2000)
                }
            }
            return@setOnTouchListener false
        }

        view.findViewById<TextView>(R.id.restorePurchase).setOnClickListener { restorePurchases() }

        // Shows prices cached by an earlier query, or the loading label until updatePrices
        // replaces it.
        view.findViewById<TextView>(R.id.oneMonth).text =
            AppPreferences.price1 ?: getString(R.string.loading)
        view.findViewById<TextView>(R.id.threeMonth).text =
            AppPreferences.price3 ?: getString(R.string.loading)

        // Jump straight to the peek online slide
        if (arguments?.getBoolean("peek_online") == true) {
            // Index 4 is the peek online slide, the last one added by the adapter.
            viewPager.currentItem = 4
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)

        // This fragment is both the purchase listener and, through startConnection, the connection
        // listener.
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(this).enablePendingPurchases().build()

        // Connects asynchronously; onBillingSetupFinished is called once setup completes.
        billingClient.startConnection(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches from the presenter, stops the slider loop and dismisses any loading dialog.
        presenter.unsubscribe()
        handler.removeCallbacks(sliderRunnable)
        progressDialog?.dismiss()
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a non-null list is processed; any other response code leaves the
        // screen as it is.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Queries products whatever the setup result code is.
        querySkuDetails()
    }

    /**
     * No reconnect is attempted here.
     */
    override fun onBillingServiceDisconnected() {
    }

    private fun restorePurchases() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("restore_purchase", null)
        Timber.d("Restoring purchases")
        // Asks for owned subscriptions; an empty list shows a short toast, otherwise each purchase
        // goes through handlePurchase, which skips ones already acknowledged.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _: BillingResult, purchases: MutableList<Purchase> ->
            if (purchases.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "ليس لديكم اي اشتراك",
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

    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        // Only the token is taken from the purchase; the params are built inside the coroutine.
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)

        // The acknowledge call suspends on the IO dispatcher; the premium flags are written after
        // it returns.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())

                AppPreferences.premium = true
                AppPreferences.hidePremium = false

                // This block runs on an IO thread, so dismissing dialogs, toasting and recreating
                // are moved to the UI thread.
                activity?.runOnUiThread {
                    hideLoading()

                    if (dialog != null) {
                        dialog?.dismiss()
                    }

                    context?.let { context ->
                        FirebaseAnalytics.getInstance(context).logEvent("subscribe", null)
                        Toast.makeText(
                            context,
                            R.string.purchase_successful,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Restart activity
                    activity?.recreate()
                }
            }
        }
    }


    private fun handlePurchase(purchase: Purchase) {
        Timber.d(purchase.toString())
        // Loading is shown for every purchase, before its state is checked.
        showLoading()
        // Pending purchases and already acknowledged ones are not sent for validation.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Validate the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                // The original purchase goes along with the request so purchaseDone receives it
                // for acknowledgment.
                presenter.validatePurchase(purchaseToValidatePurchase(purchase), purchase)
            }
        }
    }

    private fun purchaseToValidatePurchase(purchase: Purchase): ValidatePurchaseRequest {
        // Tags the request "google" and uses only the first product id of the purchase; first()
        // throws if that list is empty.
        return ValidatePurchaseRequest(
            "google",
            PurchaseDataData(
                PurchaseData(
                    purchase.orderId,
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
    }

    private fun querySkuDetails() {
        val skuList = ArrayList<String>()
        // The two subscription ids asked for; their position in the result decides which card each
        // one drives.
        skuList.add("fadfed_1_month")
        skuList.add("fadfed_3_month")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        // lifecycleScope cancels this query if the fragment is destroyed first.
        lifecycleScope.launch {
            val queryResult = withContext(Dispatchers.IO) {
                return@withContext billingClient.querySkuDetails(params.build())
            }

            // Stored even when null, which makes updatePrices do nothing.
            skuDetailsList = queryResult.skuDetailsList

            queryResult.skuDetailsList?.forEach {
                Timber.d(it.toString())
            }

            // Runs on the main thread once withContext returns, so views can be touched.
            updatePrices()
        }
    }

    private fun updatePrices() {
        // Without a view, or with no results, the cards get no click handler and the cached prices
        // stay as they were.
        view?.let { view ->
            skuDetailsList?.let {
                if (it.isNotEmpty()) {
                    // Caching the price lets onCreateView show it at once the next time the dialog
                    // opens.
                    AppPreferences.price1 = it[0].price
                    view.findViewById<TextView>(R.id.oneMonth).text = it[0].price
                    // The handler reads skuDetailsList again at click time rather than capturing
                    // this element.
                    view.findViewById<CardView>(R.id.oneMonthCard).setOnClickListener { _ ->
                        launchBillingFlow(skuDetailsList!![0])
                    }

                    // The three-month card is wired only when a second result exists.
                    if (it.size > 1) {
                        AppPreferences.price3 = it[1].price
                        view.findViewById<TextView>(R.id.threeMonth).text = it[1].price
                        view.findViewById<CardView>(R.id.threeMonthCard).setOnClickListener { _ ->
                            launchBillingFlow(skuDetailsList!![1])
                        }
                    }
                }
            }
        }
    }

    private fun launchBillingFlow(skuDetails: SkuDetails) {
        // When offline, a long toast is shown and no billing flow starts.
        if (!requireContext().isConnected()) {
            Toast.makeText(requireContext(), R.string.check_internet, Toast.LENGTH_LONG)
                .show()
            return
        }
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The flow's outcome arrives later through onPurchasesUpdated.
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode
    }

    override fun showLoading() {
        // Does nothing when the fragment has no context.
        context?.let {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(it).also { it.setTitle(R.string.loading) }
            }
            progressDialog?.show()
        }
    }

    override fun hideLoading() {
        // Hiding rather than dismissing keeps the dialog for the next showLoading.
        progressDialog?.hide()
    }

    /**
     * The fragment itself serves as the lifecycle owner handed to the presenter.
     */
    override fun getLifeCycleOwner(): LifecycleOwner = this

    override fun showError(message: String) {
    }

}
