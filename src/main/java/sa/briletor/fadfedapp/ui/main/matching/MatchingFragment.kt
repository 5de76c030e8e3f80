/*
 * Shows the matching screen, where the user picks a gender preference (male, female or all) to
 * start a match, sets a country filter and switches between text and voice mode. Access to the
 * gender cards depends on the diamond balance, an older subscription type and any active block.
 * Remote config flags decide whether choosing countries needs premium, whether the voice switch
 * appears, and whether a user with no diamonds is offered a rewarded video. Tapping a card asks
 * the presenter whether an anonymous conversation is active, and the presenter answers through
 * onCheckActiveAnonymousConversation. A block shows an overlay whose CountDownTimer is kept in
 * counter; lifecycle callbacks cancel it and onStart rebuilds it from AppPreferences.blockEnd.
 */
package sa.briletor.fadfedapp.ui.main.matching

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController

import com.airbnb.lottie.LottieAnimationView
import com.appodeal.ads.Appodeal
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import javax.inject.Inject

import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.MatchingModeSwitch
import sa.briletor.fadfedapp.components.country_selector.CountrySelectorFragment
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.durationToString
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.showBlockingDialog
import sa.briletor.fadfedapp.utils.showDiamondDialog
import sa.briletor.fadfedapp.utils.showPremiumDialog

import timber.log.Timber

class MatchingFragment : Fragment(), MatchingView {
    @Inject
    lateinit var presenter: MatchingPresenter
    /**
     * True when the stored subscription type contains a dot, evaluated once when the fragment is
     * constructed. Such users can pick a gender without diamonds and see no diamond count or card
     * costs.
     */
    val oldSubscription = AppPreferences.subscriptionType?.contains(".") == true
    /**
     * Guards against navigating to the match screen twice. The first navigation in
     * onCheckActiveAnonymousConversation sets it to false, and onCreate and onCreateView set it
     * back to true, so the screen can be opened again once the view is recreated.
     */
    var enabled = true
    /**
     * Holds the countdown created by onBlocked. Being non-null also tells onStart that a block
     * overlay has been shown and its timer must be rebuilt.
     */
    var counter: CountDownTimer? = null
    /**
     * Registered in onCreate and unregistered in onDestroy. It uses view?, so a broadcast that
     * arrives while no view exists is ignored.
     */
    private val diamondsUpdatedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            view?.findViewById<TextView>(R.id.diamonds)?.let { showDiamonds(it) }
        }
    }

    /**
     * Undoes the receiver registration made in onCreate and stops any countdown that is still
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        counter?.cancel()
        presenter.unsubscribe()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            diamondsUpdatedBroadcastReceiver
        )
    }

    /**
     * The timer's callbacks point at views from the layout being destroyed, so it is stopped here
     * before a new view is inflated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        counter?.cancel()
        presenter.unsubscribe()
    }

    override fun onStart() {
        super.onStart()
        // Restarts the countdown that onStop cancelled. An expired block finishes at once.
        if (view != null && counter != null) {
            // onBlocked assigns a fresh timer to counter, so the old one is cancelled first to
            // keep only one timer ticking.
            counter?.cancel()
            onBlocked(AppPreferences.blockEnd)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown while the fragment is not visible; onStart recreates it from the
        // stored block end.
        counter?.cancel()
        presenter.unsubscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)
        // Requested once per fragment instance, not once per recreated view.
        presenter.onStatus()
        enabled = true
        // Registered here rather than in the view callbacks, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            diamondsUpdatedBroadcastReceiver, IntentFilter("diamonds-updated")
        )
    }


    /**
     * Hides the balance for old subscribers and for a zero balance. For example, diamonds = 3
     * shows "3", while diamonds = 0 makes the view GONE.
     */
    private fun showDiamonds(diamonds: TextView) {
        if (!oldSubscription && AppPreferences.diamonds != 0L) {
            diamonds.visibility = View.VISIBLE
            diamonds.text = AppPreferences.diamonds.toString()
        } else {
            diamonds.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_matching, container, false).apply {
        val diamonds = findViewById<TextView>(R.id.diamonds)
        // Makes the activity's bottom navigation bar visible again whenever this screen is shown.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        showDiamonds(diamonds)
        enabled = true

        diamonds.setOnClickListener {
            // While a block is still running (blockEnd later than now), buying diamonds is refused
            // with a toast, and the block details dialog opens instead of the diamond dialog.
            if (AppPreferences.blockEnd > getCurrentTime()) {
                Toast.makeText(
                    requireContext(),
                    "لا يمكنك شراء المجوهرات أثناء مدة الحظر",
                    Toast.LENGTH_LONG
                ).show()
                findNavController().showBlockingDialog()
                return@setOnClickListener
            }
            findNavController().showDiamondDialog()
        }
        // The selected countries are refreshed in onActivityResult with request code 1010
        findViewById<TextView>(R.id.country).setOnClickListener {
            // With NEW_COUNTRY_IAP on, anyone can open the selector. With it off, only premium
            // users can, and everyone else gets the premium dialog.
            if (FirebaseRemoteConfig.getInstance().getBoolean("NEW_COUNTRY_IAP")) {
                CountrySelectorFragment().apply {
                    // The target fragment lets the selector report back through onActivityResult
                    // with request code 1010.
                    setTargetFragment(this@MatchingFragment, 1010)
                    show(this@MatchingFragment.parentFragmentManager, "countrySelector")
                }

            } else {
                if (AppPreferences.premium) {
                    CountrySelectorFragment().apply {
                        setTargetFragment(this@MatchingFragment, 1010)
                        show(this@MatchingFragment.parentFragmentManager, "countrySelector")
                    }
                } else {
                    findNavController().showPremiumDialog()
                }
            }

        }
        findViewById<MatchingModeSwitch>(R.id.matchingModeSwitch).apply {
            // With VOICE_MATCHING off, text mode is forced and the switch is hidden, so matches
            // always use text mode.
            if (FirebaseRemoteConfig.getInstance().getBoolean("VOICE_MATCHING")) {
                setModeText(AppPreferences.chatModeText)
                visibility = View.VISIBLE
                // Each toggle is saved to preferences at once, and the animations are updated to
                // the new mode straight away.
                setOnChangeListener {
                    AppPreferences.chatModeText = it
                    updateVocalAnimation()
                }
            } else {
                AppPreferences.chatModeText = true
                visibility = View.GONE
                updateVocalAnimation()
            }
        }
    }


    /**
     * The three animations appear only in voice mode, when chatModeText is false. Because it uses
     * view?, a call made before the fragment has a view does nothing.
     */
    private fun updateVocalAnimation() {
        view?.apply {
            findViewById<LottieAnimationView>(R.id.boy_animation).visibility =
                if (AppPreferences.chatModeText) View.GONE else View.VISIBLE
            findViewById<LottieAnimationView>(R.id.girl_animation).visibility =
                if (AppPreferences.chatModeText) View.GONE else View.VISIBLE
            findViewById<LottieAnimationView>(R.id.both_animation).visibility =
                if (AppPreferences.chatModeText) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the selector refreshes the label; a cancelled selection leaves it as
        // it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1010 -> updateSelectedCountries()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Logs a screen view every time a new view is created, not only once per fragment.
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
        // Opens the account-link screen on top of this one when the popup flag is set and this is
        // not the first run.
        if (AppPreferences.showLinkPopup && AppPreferences.isNotFirstRun == true) {
            findNavController().navigate(R.id.googleConnectFragment)
        }
        // Old subscribers see no cost labels. Other users see the cost on the male and female
        // cards; the diamondsBoth label is left unchanged.
        if (oldSubscription) {
            view.findViewById<TextView>(R.id.diamondsFemale).visibility = View.GONE
            view.findViewById<TextView>(R.id.diamondsMale).visibility = View.GONE
            view.findViewById<TextView>(R.id.diamondsBoth).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.diamondsFemale).text = AppPreferences.cost.toString()
            view.findViewById<TextView>(R.id.diamondsMale).text = AppPreferences.cost.toString()
        }

        // Read once per view creation and shared by the male and female listeners.
        val rewardingVideoString = FirebaseRemoteConfig.getInstance().getString("REWARDING_VIDEO")
        view.findViewById<CardView>(R.id.genderMale).setOnClickListener {
            // The male card opens matching for old subscribers or anyone with a non-zero balance.
            // The event name joins the tier, the gender and a voice suffix; for example, a premium
            // user in voice mode logs "premium_match_with_male_voice".
            if (oldSubscription || AppPreferences.diamonds != 0L) {
                AppPreferences.preferredGender = "m"
                openMatchingScreen()
                var logId =
                    if (AppPreferences.premium) "premium_match_with_male" else "regular+match_with_male"

                if (!AppPreferences.chatModeText) {
                    logId += "_voice"
                }
                FirebaseAnalytics.getInstance(requireContext()).logEvent(logId, null)
            } else {
                // With no diamonds and the "option3" setting, the reward video screen opens only
                // if the last reward was more than 2 × 3,600,000 = 7,200,000 ms ago. For example,
                // a reward 3 hours ago opens the video, while one 1 hour ago opens the diamond
                // dialog.
                if (rewardingVideoString == "option3") {
                    if (getCurrentTime() - AppPreferences.lastReward > 2 * 3_600_000) {
                        findNavController().navigate(R.id.coinsRewardVideoFragment)
                    } else {
                        findNavController().showDiamondDialog()
                    }
                } else {
                    findNavController().showDiamondDialog()
                }
            }
        }
        // Works the same way as the male card but stores "f" as the preferred gender.
        view.findViewById<CardView>(R.id.genderFemale).setOnClickListener {
            if (oldSubscription || AppPreferences.diamonds != 0L) {
                AppPreferences.preferredGender = "f"
                openMatchingScreen()
                var logId =
                    if (AppPreferences.premium) "premium_match_with_female" else "regular+match_with_female"
                if (!AppPreferences.chatModeText) logId += "_voice"
                FirebaseAnalytics.getInstance(requireContext()).logEvent(logId, null)
            } else {
                if (rewardingVideoString == "option3") {
                    if (getCurrentTime() - AppPreferences.lastReward > 2 * 3_600_000) {
                        findNavController().navigate(R.id.coinsRewardVideoFragment)
                    } else {
                        findNavController().showDiamondDialog()
                    }
                } else {
                    findNavController().showDiamondDialog()
                }
            }
        }
        // Not gated on diamonds at all; it clears the gender preference to null before matching.
        view.findViewById<CardView>(R.id.genderAll).setOnClickListener {
            AppPreferences.preferredGender = null
            openMatchingScreen()
            var logId =
                if (AppPreferences.premium) "premium_match_with_both" else "regular+match_with_both"
            if (!AppPreferences.chatModeText) logId += "_voice"
            FirebaseAnalytics.getInstance(requireContext()).logEvent(logId, null)
        }
        val blockingLayout: LinearLayout = view.findViewById(R.id.blockingLayout)
        view.findViewById<Button>(R.id.details).setOnClickListener {
            findNavController().showBlockingDialog()
        }


        // A block that has already ended just hides the overlay. A blockEnd equal to or later than
        // now goes to onBlocked; when it equals now, the countdown has no time left and finishes
        // at once.
        if (AppPreferences.blockEnd < getCurrentTime()) {
            blockingLayout.visibility = View.GONE
        } else {
            onBlocked(AppPreferences.blockEnd)
        }

        updateSelectedCountries()
        // Applies the stored mode to the animations now that view is set, since view only becomes
        // non-null after onCreateView returns.
        updateVocalAnimation()
        setupRewardedVideo(view)
        // Opens the rating screen once at least 5 sessions have been counted and the ask-review
        // flag is still set.
        val rate = AppPreferences.sessionsToShowReview >= 5 && AppPreferences.shouldAskReview
        if (rate) {
            findNavController().navigate(R.id.ratingFragment)
        }
    }

    /**
     * Only the "option1" setting shows the reward button, and only when more than two hours have
     * passed since the last reward. A tap hides the button and saves the time before the ad is
     * shown, so even a failed ad starts a new two-hour wait. The remote config value is passed to
     * Appodeal as the placement name.
     */
    private fun setupRewardedVideo(view: View) {
        val rewardingVideoString = FirebaseRemoteConfig.getInstance().getString("REWARDING_VIDEO")
        if (rewardingVideoString == "option1") {
            if ((getCurrentTime() - AppPreferences.lastReward) > 2 * 3_600_000) {
                view.findViewById<MaterialTextView>(R.id.rewardButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // Skipped when the fragment is no longer attached to an activity.
                        activity?.let { ctx ->
                            visibility = View.GONE
                            AppPreferences.lastReward = getCurrentTime()
                            FirebaseAnalytics.getInstance(ctx).logEvent("option1", null)
                            try {
                                Appodeal.show(
                                    ctx, Appodeal.REWARDED_VIDEO, rewardingVideoString
                                )
                            } catch (e: Exception) {
                                Toast.makeText(
                                    ctx, "Failed to load rewarded video, pleaste try again later",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Timber.e(e)
                            }
                        }
                    }
                }

            }
        }
    }

    private fun openMatchingScreen() {
        // This does not navigate itself; the presenter's answer arrives in
        // onCheckActiveAnonymousConversation, which decides where to go.
        presenter.checkActiveAnonymousConversation()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * If an anonymous conversation exists, the user must confirm: "yes" deletes it and then
     * navigates, without checking or changing enabled. Otherwise, only the first call while
     * enabled is true navigates. Navigation errors, such as the action missing from the current
     * destination, are only logged.
     */
    override fun onCheckActiveAnonymousConversation(exist: Boolean) {
        if (exist) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.you_have_a_anon_conv_do_you_want_to_leave))
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    try {
                        presenter.deleteAnonConv()
                        dialog.dismiss()
                        findNavController().navigate(
                            R.id.action_navigation_matching_to_matchFragment
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                .show()
        } else {
            if (enabled) {
                enabled = false
                try {
                    findNavController().navigate(R.id.action_navigation_matching_to_matchFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    override fun showError(message: String) {
    }

    /**
     * Shows the block overlay, tints the background, disables cards, saves blockEnd and starts a
     * one-second countdown. canUseDiamond needs a non-zero balance and either
     * BLOCKING_DIAMONDS_OWNERS off or at least 8,760 × 3,600,000 ms (365 days) left. For example,
     * with 5 diamonds, the flag on and 2 days left, all three cards are disabled; with 400 days
     * left, only the "all" card is disabled.
     */
    override fun onBlocked(blockEnd: Long) {
        view?.apply {
            val blockingLayout: LinearLayout = findViewById(R.id.blockingLayout)
            val matchingContainer: RelativeLayout = findViewById(R.id.matching_container)
            val timer: TextView = findViewById(R.id.block_timer)
            val genderMale: CardView = findViewById(R.id.genderMale)
            val genderFemale: CardView = findViewById(R.id.genderFemale)
            val genderAll: CardView = findViewById(R.id.genderAll)

            blockingLayout.visibility = View.VISIBLE
            matchingContainer.setBackgroundColor(requireContext().getColor(R.color.backgroundBlock))
            val canUseDiamond = AppPreferences.diamonds != 0L &&
                    (
                            !FirebaseRemoteConfig.getInstance()
                                .getBoolean("BLOCKING_DIAMONDS_OWNERS")
                                    || blockEnd - getCurrentTime() >= (8_760L * 3_600_000)
                            )

            if (canUseDiamond) {
                genderAll.apply {
                    isEnabled = false
                    alpha = 0.5F
                }
            } else {
                genderAll.apply {
                    isEnabled = false
                    alpha = 0.5F
                }
                genderMale.apply {
                    isEnabled = false
                    alpha = 0.5F
                }
                genderFemale.apply {
                    isEnabled = false
                    alpha = 0.5F
                }
            }

            // Saved again so that onStart can rebuild the timer from the same end time.
            AppPreferences.blockEnd = blockEnd
            // The length is measured from now, so a rebuilt timer shows the true remaining time.
            // If the end has already passed, the duration is zero or negative and the timer runs
            // onFinish as soon as it starts.
            counter = object : CountDownTimer(
                blockEnd - getCurrentTime(),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // Formats the remaining milliseconds on every one-second tick.
                    timer.text = durationToString(millisUntilFinished)
                }

                override fun onFinish() {
                    // Nothing is restored if the fragment has lost its context by the time the
                    // countdown ends.
                    this@MatchingFragment.context?.let {
                        matchingContainer.setBackgroundColor(
                            it.getColor(R.color.colorBackground)
                        )
                        blockingLayout.visibility = View.GONE
                        // All three cards are re-enabled here, whichever set canUseDiamond
                        // disabled.
                        genderAll.apply {
                            isEnabled = true
                            alpha = 1F
                        }

                        genderMale.apply {
                            isEnabled = true
                            alpha = 1F
                        }

                        genderFemale.apply {
                            isEnabled = true
                            alpha = 1F
                        }
                    }


                }
            }.start()
        }
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        // The fragment's own lifecycle is returned here, not its view's lifecycle.
        return this
    }

    /**
     * Blank and null entries are dropped first. For example, entries [a, "", b] leave two
     * countries, so the label reads "<emoji of a> <name of a> +1"; a single country shows only its
     * emoji and name. An empty list shows the worldwide text with a globe icon at the start.
     * requireView throws if no view exists, so this is called only from onViewCreated and
     * onActivityResult.
     */
    private fun updateSelectedCountries() {
        val selectedCountriesTextView = requireView().findViewById<TextView>(R.id.country)
        val selectedCountries =
            AppPreferences.selectedCountries.filter { !it.isNullOrBlank() }
        Timber.d(selectedCountries.toString())
        if (selectedCountries.isNotEmpty()) {
            Timber.d(selectedCountries.toString())
            selectedCountriesTextView.text = if (selectedCountries.size > 1) {
                "${selectedCountries[0].getCountryEmoji()} ${selectedCountries[0].getCountryName()} " +
                        "+${selectedCountries.size - 1}"
            } else {
                "${selectedCountries[0].getCountryEmoji()} ${selectedCountries[0].getCountryName()}"
            }
            selectedCountriesTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, requireContext().getDrawable(R.drawable.arrow_down), null
            )
        } else {
            selectedCountriesTextView.setText(R.string.worldwide)
            selectedCountriesTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.world),
                null,
                requireContext().getDrawable(R.drawable.arrow_down),
                null
            )

        }
    }
}
