/*
 * Shows a full-screen dialog that asks the user to rate the app. A thumbs-up starts the Play
 * in-app review flow. A thumbs-down reveals a text field, whose text is stored as a Ticket in the
 * Realtime Database after an anonymous Firebase sign-in. The cancel, thumbs-up and thumbs-down
 * buttons each log an analytics event and clear AppPreferences.shouldAskReview. The review flow
 * also stamps lastReviewAsk when it completes or fails.
 */
package sa.briletor.fadfedapp.ui.rating

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentRatingBinding
import sa.briletor.fadfedapp.domain.Ticket
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.androidVersionDescription
import sa.briletor.fadfedapp.utils.getDeviceId
import timber.log.Timber
import java.util.Date

class RatingFragment : DialogFragment() {

    private var _binding: FragmentRatingBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRatingBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A window feature must be requested before the window's content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.setOnClickListener {
            try {
                FirebaseAnalytics.getInstance(requireContext()).logEvent("ignore_rating", null)
                dialog?.dismiss()
                AppPreferences.shouldAskReview = false
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        binding.like.setOnClickListener {
            FirebaseAnalytics.getInstance(requireContext()).logEvent("thumbs_up", null)
            showPlayStoreReviewPopup()
            AppPreferences.shouldAskReview = false
        }
        binding.dislike.setOnClickListener {
            FirebaseAnalytics.getInstance(requireContext()).logEvent("thumbs_down", null)
            // Switches the dialog from rating to written feedback by hiding thumbs-up and showing
            // the review card and send button.
            binding.like.visibility = View.GONE
            binding.reviewCard.visibility = View.VISIBLE
            binding.send.visibility = View.VISIBLE
            AppPreferences.shouldAskReview = false
        }
        binding.send.setOnClickListener {
            // Disabled so repeated taps cannot push duplicate reviews while sign-in and the write
            // are pending. It is re-enabled only if sign-in fails.
            binding.send.isEnabled = false
            val auth = FirebaseAuth.getInstance()
            auth.signInAnonymously().addOnSuccessListener {
                val ref = FirebaseDatabase.getInstance()
                val reviews = ref.getReference("fadfed/android/reviews")
                val ticket = Ticket(
                    "4.7.47",
                    Date().toString(),
                    getDeviceId(),
                    "${Build.MANUFACTURER} ${Build.MODEL}",
                    "",
                    "",
                    binding.review.text.toString(),
                    "",
                    androidVersionDescription(), getDeviceId()
                )
                // push() creates a child with a new unique key, so each review is stored as its
                // own entry.
                val reviewRef = reviews.push()
                reviewRef.setValue(ticket) { error, _ ->
                    error?.toException()?.printStackTrace()
                    // Runs whether or not the write failed. The context may be null if the
                    // fragment was detached meanwhile.
                    context?.let { Toast.makeText(it, R.string.thanks_for_your_review, Toast.LENGTH_SHORT).show() }
                    dialog?.dismiss()
                }
            }.addOnFailureListener { e ->
                Timber.e(e)
                // The safe call on _binding avoids the throwing binding getter inside this
                // asynchronous callback.
                _binding?.send?.isEnabled = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window has been created and shown by then, so the
        // full-screen size applies.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun showPlayStoreReviewPopup() {
        val manager = ReviewManagerFactory.create(requireContext())
        Timber.tag("Review").d("Trying to show ReviewScreen")
        val request = manager.requestReviewFlow()
        // requestReviewFlow fetches ReviewInfo asynchronously, and only a successful result can
        // launch the flow.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) try {
                val reviewInfo: ReviewInfo = task.result
                Timber.tag("Review").d("ReviewInfo: $reviewInfo")
                val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                // This listener runs once the flow ends, whatever the user did, so the ask time is
                // saved and the dialog closed either way.
                flow.addOnCompleteListener {
                    Timber.tag("Review").d("Review Screen Complete")
                    AppPreferences.lastReviewAsk = System.currentTimeMillis()
                    dialog?.dismiss()
                }
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
            else {
                // Even when the request fails, the ask time is saved and the dialog closed, so the
                // prompt does not stay open.
                AppPreferences.lastReviewAsk = System.currentTimeMillis()
                Timber.tag("Review").e("Error showing review screen...")
                dialog?.dismiss()
            }
        }
    }
}
