/*
 * Shows an offer dialog with two ways out: watch the rewarded video placed as "option3", or go to
 * the diamond store. A screen-view event is logged once the view exists, and then the buttons are
 * wired. Pressing watch stores the reward time, logs an "option3" event, asks Appodeal for the
 * video, and closes the dialog whether or not the ad could be shown.
 */
package sa.briletor.fadfedapp.ui.dimonds

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController

import com.appodeal.ads.Appodeal
import com.google.firebase.analytics.FirebaseAnalytics

import sa.briletor.fadfedapp.databinding.FragmentCoinsRewardVideoBinding
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.showDiamondDialog

import timber.log.Timber

/**
 * Offer of the "option3" rewarded video, opened by MatchingFragment when a gender is picked without
 * diamonds and the last reward is more than two hours old: watch a video, or buy diamonds instead.
 */
class CoinsRewardVideoFragment : DialogFragment() {

    private var _binding: FragmentCoinsRewardVideoBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateView returns.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = FragmentCoinsRewardVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        // Only closes the dialog; no reward time or event is recorded.
        binding.close.setOnClickListener { dialog?.dismiss() }

        // This offer gives way to the diamond store.
        binding.purchaseCoins.setOnClickListener {
            findNavController().apply {
                // Pops this dialog off the navigation back stack first, so the diamond dialog
                // opens in its place.
                popBackStack()
                showDiamondDialog()
            }
        }

        binding.watchNow.setOnClickListener {
            // Once the fragment is detached, activity is null and the click does nothing.
            activity?.let { activity ->
                AppPreferences.lastReward = getCurrentTime()
                FirebaseAnalytics.getInstance(activity).logEvent("option3", null)
                // An exception from Appodeal.show becomes a toast and a Timber log rather than a
                // crash.
                try {
                    Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "option3")
                } catch (e: Exception) {
                    Toast.makeText(
                        activity, "Failed to load rewarded video, pleaste try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                    Timber.e(e)
                }
                // Reached on both the success and the failure path.
                dialog?.dismiss()
            }
        }
    }
}
