/*
 * Runs one round of random matching and turns an accepted match into an open chat. The presenter
 * reports a candidate through onMatched and onUserData, which together fill the shared `chat`. It
 * also reports departures through `left` and a saved chat through `chatCreated`. A chat opens only
 * once both `accepted` (local tap) and `otherAccepted` (from the server) are true, checked by
 * whichever of onAcceptClick or onMatched runs second. showLoading clears that per-candidate state
 * before each new search. Diamond balance lives in AppPreferences and is kept in sync across
 * screens with a local "diamonds-updated" broadcast.
 */
package sa.briletor.fadfedapp.ui.new_chat.match

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import javax.inject.Inject
import jp.wasabeef.glide.transformations.BlurTransformation
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.country_selector.CountrySelectorFragment
import sa.briletor.fadfedapp.components.gender_picker.GenderPickerFragment
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.databinding.FragmentMatchBinding
import sa.briletor.fadfedapp.domain.MatchedResponse
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.ui.call.CallActivity
import sa.briletor.fadfedapp.ui.call.CallService
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.showDiamondDialog
import sa.briletor.fadfedapp.utils.showPremiumDialog
import timber.log.Timber

class MatchFragment : Fragment(), MatchView {
    private var _binding: FragmentMatchBinding? = null
    /**
     * Throws once onDestroyView has nulled `_binding`, so callbacks that can land after the view
     * is gone use `_binding?.` or catch NullPointerException instead.
     */
    private val binding get() = _binding!!
    /**
     * Built up by two separate callbacks: onMatched supplies id, udid and premium, and onUserData
     * supplies the profile, so either one may be first to create it.
     */
    private var chat: Chat? = null
    private var accepted = false
    /**
     * Decides in voice mode whether this side places the outgoing call in chatCreated.
     */
    private var initiate = false
    private var otherAccepted = false

    /**
     * Filled by the injection in onCreate, which runs before onCreateView first uses it.
     */
    @Inject
    lateinit var presenter: MatchPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)
        // Hides the activity's bottom navigation while this screen shows; nothing in this class
        // makes it visible again.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMatchBinding.inflate(inflater, container, false)
        // The view is attached before the presenter is asked to listen for matches, departures and
        // the session, and to start the first search.
        presenter.attach(this)
        presenter.matched()
        presenter.left()
        presenter.match()
        presenter.session()
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view binding it updates.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(diamondsBroadcastReceiver, IntentFilter("diamonds-updated"))

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unsubscribe()
        _binding = null
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(diamondsBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // While a block is still running (its end time is in the future), the screen redirects to
        // the matching destination and wires none of the listeners below.
        if (AppPreferences.blockEnd > getCurrentTime()) {
            findNavController().navigate(R.id.navigation_matching)
            return
        }

        updateDiamonds()
        setupMatchingSettings()

        binding.acceptConversation.setOnClickListener {
            onAcceptClick(it)
        }
        binding.acceptVoiceConversation.setOnClickListener {
            onAcceptClick(it)
        }
        binding.skipConversation.setOnClickListener {
            onRefuseClick(it)
        }

        binding.skipVoiceConversation.setOnClickListener {
            onRefuseClick(it)
        }

        binding.reportUser.setOnClickListener {
            reportUser()
        }

        binding.back.setOnClickListener {
            // Sent even before any candidate exists, in which case the id is null.
            presenter.leave(chat?.id)
            try {
                findNavController().navigateUp()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // `chatModeText` false means voice mode, so only the voice accept and skip buttons are
        // shown.
        if (!AppPreferences.chatModeText) {
            binding.matchingButtons.visibility = View.GONE
            binding.voiceMatchingButtons.visibility = View.VISIBLE
        } else {
            binding.matchingButtons.visibility = View.VISIBLE
            binding.voiceMatchingButtons.visibility = View.GONE
        }

        // Accounts whose subscription type contains a dot have the diamonds card hidden.
        if (oldSubscription) {
            binding.diamondsCard.visibility = View.GONE
        }

        // Once a friend request was accepted (canShowNps), the NPS sheet opens over the search,
        // and only once.
        if (AppPreferences.canShowNps && AppPreferences.shouldShowNps) {
            AppPreferences.shouldShowNps = false
            findNavController().navigate(R.id.action_matchFragment_to_scoreFragment)
        }
    }

    /**
     * May arrive before or after the local tap. Example: the user taps accept while otherAccepted
     * is false, so the screen only waits; a later update with accepted=true finds both flags set
     * and opens the chat here. Missing ids become empty strings and a missing premium becomes
     * false.
     */
    override fun onMatched(matchedResponse: MatchedResponse) {
        if (chat == null) {
            chat = Chat()
        }
        chat?.udid = matchedResponse.udid ?: ""
        chat?.id = matchedResponse.chatId ?: ""
        chat?.premium = matchedResponse.premium ?: false

        otherAccepted = matchedResponse.accepted
        initiate = matchedResponse.initiate
        if (accepted && otherAccepted) saveAndOpenChat()
    }


    override fun onUserData(user: UserDataResponse) {

        if (chat == null) {
            chat = Chat()
        }

        // The skip hint appears only for the first matches made with a gender filter. The counter
        // is also bumped below, so a shown hint adds 2: from 3 it goes to 5, and the next
        // candidate (5 is not below 5) hides the hint.
        if (AppPreferences.matchesSinceLaunch < 5 && AppPreferences.preferredGender != null) {
            _binding?.skipMessage?.visibility = View.VISIBLE
            AppPreferences.matchesSinceLaunch = AppPreferences.matchesSinceLaunch + 1
        } else {
            _binding?.skipMessage?.visibility = View.GONE
        }


        chat?.name = user.name
        AppPreferences.matchesSinceLaunch = AppPreferences.matchesSinceLaunch + 1
        chat?.gender = user.gender
        chat?.image = user.image
        chat?.showPremium = user.showPremium ?: false
        chat?.username = user.username
        chat?.visible = true

        // A blank country is replaced with "SA", both on the response object and for the flag and
        // name shown.
        if (user.country.isNullOrBlank()) {
            user.country = "SA"
        }
        val flag = user.country ?: "SA"
        binding.matchingName.text = user.name
        binding.matchingCountry.text =
            getCountryEmoji(flag) + "  " + getCountryName(flag)
        // Both avatar views get the same image, blurred when a real photo exists, so the premium
        // and normal layouts stay in step.
        if (user.image.isNullOrBlank()) {
            Glide.with(this)
                .load(R.drawable.ic_avatar)
                .into(binding.matchingAvatar)
            Glide.with(this)
                .load(R.drawable.ic_avatar)
                .into(binding.userPhotoPremium)
        } else {
            Glide.with(this)
                .load(user.image)
                .placeholder(R.drawable.ic_avatar)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                .into(binding.matchingAvatar)

            Glide.with(this)
                .load(user.image)
                .placeholder(R.drawable.ic_avatar)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                .into(binding.userPhotoPremium)
        }

        // The gold premium layout needs both flags: `premium` from the match and `showPremium`
        // from the profile.
        if (chat?.premium == true && chat?.showPremium == true) {
            binding.premiumUserPhotoContainer.visibility = View.VISIBLE
            binding.matchingAvatar.visibility = View.GONE
            binding.acceptConversation.backgroundTintList =
                requireContext().getColorStateList(R.color.gold)
            binding.skipConversation.backgroundTintList =
                requireContext().getColorStateList(R.color.gold)
        } else {
            binding.premiumUserPhotoContainer.visibility = View.GONE
            binding.matchingAvatar.visibility = View.VISIBLE
            binding.acceptConversation.backgroundTintList =
                requireContext().getColorStateList(R.color.buttonPrimary)
            binding.skipConversation.backgroundTintList =
                requireContext().getColorStateList(R.color.buttonPrimary)
        }
    }

    /**
     * Disables only the tapped button but dims both accept buttons, then tells the server. The
     * chat opens immediately if the other side had already accepted.
     */
    private fun onAcceptClick(it: View) {
        it.isEnabled = false
        binding.acceptVoiceConversation.alpha = 0.5f
        binding.acceptConversation.alpha = 0.5f
        binding.matchingWaiting.visibility = View.VISIBLE
        presenter.accept(chat?.id)
        accepted = true
        if (otherAccepted) saveAndOpenChat()
    }

    /**
     * Skipping resets all candidate state through showLoading and requests a fresh match; nothing
     * is sent about the skipped chat.
     */
    private fun onRefuseClick(it: View) {
        showLoading()
        FirebaseAnalytics.getInstance(requireContext()).logEvent("skip", null)
        presenter.match()
    }

    /**
     * Diamonds are charged before the save request, and only when a candidate is held.
     */
    private fun saveAndOpenChat() {
        chat?.let {
            subtractDiamonds()
            presenter.saveChat(it)
        }
    }


    /**
     * The navigation is posted to the UI thread. Both modes open the chat screen with the
     * assembled `chat`. In voice mode the side flagged `initiate` first launches the outgoing
     * call. Navigation failures, such as the fragment no longer being at the match destination,
     * are only logged.
     */
    override fun chatCreated() {
        try {
            activity?.runOnUiThread {
                if (AppPreferences.chatModeText) {
                    try {
                        findNavController().navigate(
                            R.id.action_matchFragment_to_chatFragment,
                            bundleOf("chat" to chat)
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                } else {
                    if (initiate) startCall()
                    try {
                        findNavController().navigate(
                            R.id.action_matchFragment_to_chatFragment,
                            bundleOf("chat" to chat)
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }

        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun startCall() {
        context?.apply {
            // A call already running with a different udid blocks a new one behind a dialog. A
            // running call with the same udid still falls through and relaunches the call screen.
            if (CallService.CALL_IN_PROGRESS && CallService.udid != chat?.udid) {
                MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.another_call_ongoing)
                    .setNeutralButton(R.string.okey) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
                return
            }
            // Opens the call screen as an outgoing, anonymous call to the matched udid.
            val intent =
                Intent(this, CallActivity::class.java)
                    .putExtra("udid", chat?.udid)
                    .putExtra("isIncoming", false)
                    .putExtra("isAnon", true)
            this@MatchFragment.startActivity(intent)
        }
    }


    private fun subtractDiamonds() {
        // Only searches with a gender filter cost diamonds. The broadcast reaches other screens
        // and also this fragment's own receiver, which refreshes the label again.
        if (AppPreferences.preferredGender != null) {
            AppPreferences.diamonds = AppPreferences.diamonds - AppPreferences.cost
            updateDiamonds()
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("diamonds-updated"))
        }
    }

    override fun showLoading() {
        // Clearing every per-candidate flag here keeps a stale acceptance from the previous
        // candidate from opening the new chat. The view updates that follow tolerate a destroyed
        // binding.
        searching = true
        chat = null
        accepted = false
        initiate = false
        otherAccepted = false
        try {
            binding.matchingCard.visibility = View.VISIBLE
            binding.acceptConversation.isEnabled = true
            binding.matchingWaiting.visibility = View.GONE
            binding.acceptanceCard.visibility = View.GONE
            binding.acceptVoiceConversation.isEnabled = true
            binding.acceptVoiceConversation.alpha = 1F
            binding.acceptConversation.alpha = 1F
        } catch (e: NullPointerException) {
            Timber.e(e)
        }
    }

    override fun showError(message: String) {

    }

    /**
     * Called once a candidate is found: the searching card gives way to the accept/skip card, and
     * onReconnect stops re-requesting matches.
     */
    override fun hideLoading() {
        searching = false
        try {
            binding.matchingCard.visibility = View.GONE
            binding.acceptanceCard.visibility = View.VISIBLE
        } catch (e: NullPointerException) {
            Timber.e(e)
        }
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    override fun left(chatId: String?) {
        // Ignores departures of chats other than the current one. With no candidate held and a
        // null chatId, both sides are null and the reset still runs.
        if (chat?.id != chatId) return
        binding.acceptConversation.isEnabled = false
        accepted = false
        otherAccepted = false
        Toast.makeText(
            context,
            R.string.user_left_conversation,
            Toast.LENGTH_SHORT
        ).show()
        showLoading()
        presenter.match()
    }


    private fun reportUser() {
        // The report is sent only when a candidate is held, but the toast, the analytics event and
        // the new search always happen.
        if (chat != null) presenter.report(chat?.id, chat?.udid)
        Toast.makeText(requireContext(), getString(R.string.user_reported), Toast.LENGTH_SHORT).show()
        FirebaseAnalytics.getInstance(requireContext()).logEvent("report", null)
        presenter.match()
    }

    /**
     * True from construction and from showLoading until hideLoading. onReconnect restarts the
     * search only while it is true.
     */
    private var searching = true

    private val diamondsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateDiamonds()
        }
    }

    /**
     * Evaluated once, when the fragment object is created; a later change to the subscription type
     * is not picked up by this instance.
     */
    val oldSubscription =
        if (AppPreferences.subscriptionType != null && AppPreferences.subscriptionType!!.contains(
                "."
            )
        ) {
            true
        } else {
            false
        }

    /**
     * Refreshes the balance text and rebinds the card's click handler. Once the block has ended, a
     * click opens the diamond dialog. During a block it shows the block card for 1500 ms and then
     * swaps back, with `_binding?.` guarding against the view being gone by then.
     */
    private fun updateDiamonds() {
        binding.diamonds.text = AppPreferences.diamonds.toString()
        binding.diamondsCard.setOnClickListener {
            val blockEnd = AppPreferences.blockEnd
            if (AppPreferences.blockEnd < getCurrentTime()) {
                showDiamondDialog(findNavController())
            } else {
                _binding?.let {
                    binding.blockCard.visibility = View.VISIBLE
                    binding.diamondsCard.visibility = View.GONE
                    binding.blockCard.postDelayed(
                        {
                            _binding?.blockCard?.visibility = View.GONE
                            _binding?.diamondsCard?.visibility = View.VISIBLE
                        },
                        1500
                    )
                }
            }
        }
    }

    internal fun setupMatchingSettings() {
        // A snapshot taken at each call with blank entries removed, so the callbacks below re-run
        // this method to refresh the labels after a change.
        var countryCodes = AppPreferences.selectedCountries.filter { it.isNotBlank() }
        binding.countryButton.setOnClickListener {
            // Country choice is open to everyone when the remote config flag NEW_COUNTRY_IAP is
            // on, otherwise only to premium users; the rest get the premium dialog.
            if (FirebaseRemoteConfig.getInstance().getBoolean("NEW_COUNTRY_IAP")) {
                CountrySelectorFragment().apply {
                    onCountrySelected = {
                        presenter.match()
                        _binding?.let {
                            setupMatchingSettings()
                        }
                    }
                    show(this@MatchFragment.parentFragmentManager, "countrySelector")
                }
            } else if (AppPreferences.premium) {
                CountrySelectorFragment().apply {
                    onCountrySelected = {
                        presenter.match()
                        _binding?.let {
                            setupMatchingSettings()
                        }
                    }
                    show(this@MatchFragment.parentFragmentManager, "countrySelector")
                }
            } else {
                showPremiumDialog(findNavController())
            }
        }

        binding.genderButton.setOnClickListener {
            GenderPickerFragment().apply {
                // Stores the chosen gender, restarts the search under the new filter and refreshes
                // the button labels if the view still exists.
                onGenderSelected = {
                    AppPreferences.preferredGender = it
                    presenter.match()
                    _binding?.let {
                        setupMatchingSettings()
                    }
                }
                show(this@MatchFragment.parentFragmentManager, "genderPicker")
            }
        }

        val gender = AppPreferences.preferredGender
        // "m" and "f" select a single gender; any other value, including null, is shown as all.
        if (gender == "m") {
            binding.genderButton.setText(R.string.male)
            binding.genderButton.setIconResource(R.drawable.men_dark)
        } else if (gender == "f") {
            binding.genderButton.setText(R.string.female)
            binding.genderButton.setIconResource(R.drawable.women_dark)
        } else {
            binding.genderButton.setText(R.string.all)
            binding.genderButton.setIconResource(R.drawable.both_dark)
        }

        if (countryCodes.isEmpty()) {
            binding.countryButton.setText(R.string.worldwide)
            binding.countryButton.setIconResource(R.drawable.world)
        } else {
            val firstCountry = countryCodes[0]
            var label = getCountryEmoji(firstCountry) + " " + getCountryName(firstCountry)
            // Extra countries are shown as a count after the first one: for three codes the label
            // is the first country's emoji and name followed by " +2".
            if (countryCodes.size > 1) {
                label += " +${countryCodes.size - 1}"
            }
            binding.countryButton.text = label

            // Resource 0 clears the globe icon, since the label already starts with the country
            // emoji.
            binding.countryButton.setIconResource(0)
        }
    }


    /**
     * After a reconnect, a search that was still running is restarted; a shown candidate is left
     * alone.
     */
    override fun onReconnect() {
        if (searching) {
            presenter.match()
        }
    }
}
