/*
 * Shows a full-screen premium subscription dialog with an auto-advancing, tappable carousel of
 * feature slides and price buttons for two subscription products loaded through the Play Billing
 * client. onCreate builds the slides, attaches the presenter and starts the billing connection.
 * When setup finishes, querySkuDetails loads the product details and updatePrices fills in the
 * prices and wires the buy buttons. Purchases from onPurchasesUpdated or from the restore button
 * go through handlePurchase to the presenter for validation. purchaseDone, the DiamondsView
 * callback, acknowledges the purchase, sets the premium flags and closes the dialog, while a
 * main-looper Handler advances the carousel every 2000 ms.
 */
package sa.briletor.fadfedapp.ui.premium

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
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
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentPreviewPremiumBinding
import sa.briletor.fadfedapp.domain.PurchaseData
import sa.briletor.fadfedapp.domain.PurchaseDataData
import sa.briletor.fadfedapp.domain.PurchaseResponse
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import sa.briletor.fadfedapp.ui.dimonds.CircularViewPagerHandler
import sa.briletor.fadfedapp.ui.dimonds.DiamondsPresenter
import sa.briletor.fadfedapp.ui.dimonds.DiamondsView
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.dp
import sa.briletor.fadfedapp.utils.isConnected
import timber.log.Timber
import javax.inject.Inject

class PreviewPremiumFragment : DialogFragment(), PurchasesUpdatedListener, BillingClientStateListener, DiamondsView {
    override fun showError(message: String) {
    }
    /**
     * Runs the acknowledge suspend call and the AppPreferences writes on the IO dispatcher. The
     * flags are written after the call returns, and its result is not read. purchaseResponse is
     * not used here. The UI work then follows on the main thread.
     */
    override fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(params.build())
                AppPreferences.premium = true
                AppPreferences.hidePremium = false
                // The surrounding block runs on an IO thread, so views, toasts and navigation are
                // posted to the UI thread. If the fragment is detached, activity is null and none
                // of these steps run, though the premium flags are already saved.
                activity?.runOnUiThread {
                    hideLoading()
                    context?.let {
                        FirebaseAnalytics.getInstance(it)
                            .logEvent("subscribe", null)
                        Toast.makeText(it, R.string.purchase_successful, Toast.LENGTH_SHORT).show()
                    }
                    findNavController().navigateUp()
                    activity?.recreate()
                }
            }
        }
    }

    /**
     * Creates a single ProgressDialog on the first call and reuses it afterwards. hideLoading only
     * hides it, and it is dismissed in onDestroy. Without a context, nothing is shown.
     */
    override fun showLoading() {
        context?.let {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(it).apply {
                    setTitle(R.string.loading)
                }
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
     * Assigned in onCreateView, so reading binding before that throws a NullPointerException from
     * the !! operator.
     */
    private var _binding: FragmentPreviewPremiumBinding? = null
    /**
     * Filled by querySkuDetails. updatePrices treats element 0 as the one-month product and
     * element 1 as the three-month product.
     */
    private var skuDetailsList: List<SkuDetails>? = null
    val binding
        get() = _binding!!
    @Inject
    lateinit var presenter: DiamondsPresenter

    /**
     * Sizing the window in onStart, after the dialog exists, makes it fill the screen in both
     * directions.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }


    /**
     * Each page is a PremiumSlideFragment built from a slide's small image and title. The count
     * follows slides, which onCreate fills before onCreateView attaches this adapter. Only the
     * current page's fragment is resumed.
     */
    inner class PreviewPremiumSliderPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getPageTitle(position: Int): CharSequence {
            return "OBJECT " + (position + 1)
        }

        override fun getItem(i: Int): Fragment {
            val slide = slides[i]
            return PremiumSlideFragment.newInstance(slide.smallImage, slide.title)
        }

        override fun getCount(): Int {
            return slides.size
        }

    }

    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPreviewPremiumBinding.inflate(inflater, container, false)
        binding.close.setOnClickListener {
            findNavController().navigateUp()
        }
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
        binding.premiumFooter.movementMethod = LinkMovementMethod.getInstance()
        binding.premiumFooter.linksClickable = true
        binding.viewPager.pageMargin = dp(requireContext(), 8)
        binding.viewPager.addOnPageChangeListener(CircularViewPagerHandler(binding.viewPager))
        binding.viewPager.adapter = PreviewPremiumSliderPagerAdapter(childFragmentManager)
        binding.viewPagerIndicator.setViewPager(binding.viewPager)
        // On each selection, the large image, header and description outside the pager switch to
        // that slide. Any exception, such as from an out-of-range index, is logged instead of
        // propagating.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                try {
                    val slide = slides[position]
                    Glide.with(this@PreviewPremiumFragment)
                        .load(slide.bigImage)
                        .into(binding.image)
                    binding.header.setText(slide.title)
                    binding.description.setText(slide.subTitle)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }

        })
        // Holds the time of the last ACTION_DOWN so that ACTION_UP can measure how long the touch
        // lasted.
        var tapTime = 0L
        // A short tap pages forward or back depending on which half of the pager was touched.
        binding.viewPager.setOnTouchListener { v, event ->
            handler.removeCallbacks(sliderRunnable)
            if (event.action == MotionEvent.ACTION_DOWN) {
                tapTime = System.currentTimeMillis()
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // A touch under 100 ms is a tap. With 5 slides, a right-half tap on item 4 gives
                // (4 + 1) % 5 = 0 and wraps to the first slide. Returning true here skips the
                // repost below, so the carousel stays stopped until the next non-tap event.
                if (System.currentTimeMillis() - tapTime < 100) {
                    if (event.x > v.width / 2) {
                        binding.viewPager.currentItem =
                            (binding.viewPager.currentItem + 1) % slides.size
                    } else {
                        binding.viewPager.currentItem =
                            (binding.viewPager.currentItem - 1 ) % slides.size
                    }
                    return@setOnTouchListener true
                }
            }
            // Every other event reposts the auto-advance 2000 ms later, so dragging pauses the
            // carousel until 2 s after the last event. Returning false lets the ViewPager handle
            // the swipe itself.
            handler.postDelayed(
                sliderRunnable,
                2000
            )
            false
        }
        binding.restorePurchase.setOnClickListener {
            restorePurchases()
        }
        // Shows prices cached by an earlier updatePrices, or the loading text until the query
        // finishes.
        binding.oneMonthPrice.text = AppPreferences.price1 ?: getString(R.string.loading)
        binding.threeMonthsPrice.text = AppPreferences.price3 ?: getString(R.string.loading)
        // sliderRunnable and the touch listener both use this handler, so it has to be assigned
        // before the first post below.
        handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            sliderRunnable,
            2000
        )
        return binding.root
    }
    private lateinit var handler: Handler

    /**
     * Captured in onCreate and written back in onDestroy; it is 0 when there is no activity.
     */
    var oldStatusBarColor = 0

    lateinit var billingClient: BillingClient

    /**
     * Opens on item 1, or on item 4 when the "peek_online" argument is true. Item 4 is the
     * peek-online slide, the fifth one added in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.currentItem = 1
        if (arguments?.getBoolean("peek_online") == true) {
            binding.viewPager.currentItem = 4
        }
    }

    /**
     * The style is set before the dialog is created, and injection happens before
     * presenter.attach. The billing client reports purchases to this fragment, and its setup
     * result arrives in onBillingSetupFinished. The slides are added here so the adapter and
     * listeners created later find them filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle);
        oldStatusBarColor = activity?.window?.statusBarColor ?: 0
        dialog?.window?.statusBarColor = requireContext().getColor(R.color.new_premium_bg)
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)
        billingClient = BillingClient.newBuilder(requireActivity())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(this)
        slides.add(Slide(R.drawable.premium_slide_country, R.drawable.premium_slide_country_sm, R.string.premium_slider_country_title, R.string.premium_slider_country_subtitle))
        slides.add(Slide(R.drawable.premium_slide_new_diamonds, R.drawable.diamonds_slide, R.string.premium_slider_diamonds_title, R.string.premium_slider_diamonds_subtitle))
        slides.add(Slide(R.drawable.premium_slide_new_special, R.drawable.premium_slide_special, R.string.slider_title_3, R.string.slider_subtitle_3))
        slides.add(Slide(R.drawable.premium_slides_new_ads, R.drawable.premium_slide_ads, R.string.slider_title_2, R.string.slider_subtitle_2))
        slides.add(Slide(R.drawable.peek_online, R.drawable.peek_online, R.string.slider_title_peek_online, R.string.slider_title_peek_online))
    }

    /**
     * Restores the status bar color, stops the carousel, detaches the presenter and dismisses the
     * progress dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.statusBarColor = oldStatusBarColor
        handler.removeCallbacks(sliderRunnable)
        presenter.unsubscribe()
        progressDialog?.dismiss()
    }

    /**
     * Only OK results are processed, and each purchase goes through handlePurchase. Cancelled or
     * failed results are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }
    }
    override fun onBillingServiceDisconnected() {

    }

    /**
     * The setup result code is not checked; every setup callback triggers querySkuDetails.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        querySkuDetails()
    }

    private fun restorePurchases() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("restore_purchase", null)
        Timber.d("Restoring purchases")
        // Lists owned subscriptions and ignores the billing result. An empty list shows a toast;
        // otherwise each purchase goes through handlePurchase.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) {_, purchases ->
            if (purchases.isEmpty()) {
                Toast.makeText(requireContext(), "ليس لديكم اي اشتراك", Toast.LENGTH_SHORT).show()
            } else {
                showLoading()
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    /**
     * Loading is shown before the state check. Only purchases that are PURCHASED and not yet
     * acknowledged reach the presenter, whose purchaseDone callback hides the dialog.
     */
    private fun handlePurchase(purchase: Purchase) {
        Timber.d(purchase.toString())
        showLoading()
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            presenter.validatePurchase(purchaseToValidatePurchase(purchase), purchase)
        }
    }

    /**
     * Wraps the purchase fields and signature in the request shape under service "google".
     * productId takes the first SKU, and first() throws if the list is empty.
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
     * Requests both subscription ids as SUBS and runs the suspend query on IO. The result is
     * stored, logged and passed to updatePrices back on lifecycleScope's main dispatcher.
     */
    private fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add("fadfed_1_month")
        skuList.add("fadfed_3_month")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        lifecycleScope.launch {
            val skuDetailsResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(params.build())
            }
            skuDetailsList = skuDetailsResult.skuDetailsList
            skuDetailsResult.skuDetailsList?.forEach { Timber.d(it.toString()) }
            updatePrices()
        }
    }


    /**
     * bigImage, title and subTitle fill the area above the pager on page selection. smallImage and
     * title go to each page fragment.
     */
    data class Slide(@DrawableRes val bigImage: Int, @DrawableRes val smallImage: Int, @StringRes val title: Int, @StringRes val subTitle: Int)

    private val slides = ArrayList<Slide>()

    private fun updatePrices() {
        /**
         * Returns early when the view is already gone or no details came back. The prices are also
         * cached in AppPreferences for the next opening.
         */
        if (view == null || skuDetailsList == null || skuDetailsList.isNullOrEmpty()) {
            return
        }
        AppPreferences.price1 = skuDetailsList!![0].price
        binding.oneMonthPrice.text = skuDetailsList!![0].price
        binding.oneMonth.setOnClickListener {
            launchBillingFlow(skuDetailsList!![0])
        }
        /**
         * The three-month button is wired only when a second result exists. Otherwise it keeps its
         * earlier text and gets no listener here.
         */
        if (skuDetailsList!!.size > 1) {
            AppPreferences.price3 = skuDetailsList!![1].price
            binding.threeMonthsPrice.text = skuDetailsList!![1].price
            binding.threeMonths.setOnClickListener {
                launchBillingFlow(skuDetailsList!![1])
            }
        }
    }

    /**
     * Shows a toast and returns when requireContext().isConnected() is false. Otherwise it opens
     * the billing screen, and the outcome arrives in onPurchasesUpdated. The returned response
     * code is read but not used.
     */
    private fun launchBillingFlow(skuDetails: SkuDetails) {
        if (!requireContext().isConnected()) {
            Toast.makeText(requireContext(), R.string.check_internet, Toast.LENGTH_LONG).show()
            return
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode
    }

    /**
     * Advances one page with wrap-around and reposts itself every 2000 ms until removeCallbacks.
     * With 5 slides, item 2 goes to 3 and item 4 goes to (4 + 1) % 5 = 0.
     */
    val sliderRunnable = object : Runnable {
        override fun run() {
            binding.viewPager.currentItem = (binding.viewPager.currentItem + 1) % slides.size
            handler.postDelayed(this, 2000)
        }
    }
}
