/*
 * Shows a bottom-sheet rating prompt with ten tappable scores. It records the answer in
 * AppPreferences and, after an anonymous sign-in, pushes it to a Realtime Database reviews node.
 * Tapping a cell updates the shared score field, the large number and the container tint. The
 * scored button then either saves a 9 or 10 at once or, for 1 to 8, swaps to a written-review
 * panel whose submit button sends the score plus the text. Both save paths show a thank-you toast,
 * dismiss the sheet and report RESULT_OK to the target fragment, while close reports
 * RESULT_CANCELED.
 */
package sa.briletor.fadfedapp.ui.nps

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.util.Date
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentScoreBinding
import sa.briletor.fadfedapp.domain.Ticket
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.androidVersionDescription
import sa.briletor.fadfedapp.utils.getDeviceId

class ScoreFragment: BottomSheetDialogFragment() {

    private var _binding: FragmentScoreBinding? = null
    /**
     * Throws if read while _binding is null, which is why the failure callback of submit goes
     * through _binding with a null check instead.
     */
    private val binding get() = _binding!!
    /**
     * Selected score, from 1 to 10. Every lookup into the cell and tint lists uses score - 1. It
     * starts at 10, so the first tap clears the background of the tenth cell.
     */
    var score = 10

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentScoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Logs a screen view that uses the fragment's simple class name as both the screen name
        // and the screen class.
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to this@ScoreFragment::class.simpleName,
                    FirebaseAnalytics.Param.SCREEN_CLASS to this@ScoreFragment::class.simpleName
                )
            )

        // Cells in display order, so a cell's index plus one is the score it stands for.
        val list = listOf<TextView>(
            binding.score1,
            binding.score2,
            binding.score3,
            binding.score4,
            binding.score5,
            binding.score6,
            binding.score7,
            binding.score8,
            binding.score9,
            binding.score10,
        )

        // One tint per score in the same order as list: index 0 is score 1 and index 9 is score
        // 10. It must keep ten entries, or tapping a later cell would index out of range.
        val scoreBackgroundList = listOf(
            "#ea3331",
            "#f74445",
            "#ff6442",
            "#ff8537",
            "#ffa629",
            "#ffc100",
            "#e3c400",
            "#c0c900",
            "#9dcb00",
            "#79ca00",
        )

        list.forEachIndexed { index, textView ->

            textView.setOnClickListener {
                // Clears the previously chosen cell before marking the tapped one. For example,
                // with score 10, tapping score3 resets list[9], sets score to 3 and tints with
                // entry index 2.
                list[score - 1].setBackgroundResource(R.drawable.nps_score_bg)
                it.setBackgroundResource(R.drawable.nps_score_bg_active)
                score = index + 1
                binding.score.text = "$score"
                binding.scoreContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor(scoreBackgroundList[index]))
            }

        }

        // Named reference to the fragment, used for its context in the scored handler.
        val fragment = this

        binding.close.setOnClickListener {
            dialog?.dismiss()
            // Closing without rating reports RESULT_CANCELED and leaves the AppPreferences flags
            // untouched.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        }

        binding.scored.setOnClickListener {
            // The prompt is marked answered and the time is stamped before any network call, so
            // these stay set even if the upload never finishes. shouldAskReview is true only for 9
            // and 10.
            AppPreferences.shouldShowNps = false
            AppPreferences.npsAnswerTime = System.currentTimeMillis()
            AppPreferences.shouldAskReview = score > 8
            FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("add_rate_us_review", null)
            // Low scores ask for a written review, high scores are saved right away
            if (score <= 8) {
                binding.reviewContainer.visibility = View.VISIBLE
                binding.container.visibility = View.GONE
            } else {
                // High scores save just the score with no message text. The write starts only once
                // anonymous sign-in succeeds.
                FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener {
                    (FirebaseDatabase
                        .getInstance().getReference("fadfed/android/reviews")).push().setValue(
                        Ticket(
                            appVersion = "4.7.47",
                            date = Date().toString(),
                            deviceId = getDeviceId(),
                            deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL}",
                            log = "",
                            email = "",
                            message = "NPS Review Score: $score",
                            networkInfo = "",
                            OS = androidVersionDescription(),
                            udid = getDeviceId(),
                        )
                    ) {error, _ ->

                        error?.toException()?.printStackTrace()
                        // context is null if the fragment was detached before the write finished,
                        // and then the toast is skipped. The callback runs whether or not error is
                        // set, so a failed write still thanks the user and closes.
                        context?.let {  cxt ->
                            Toast.makeText(
                                cxt,
                                R.string.thanks_for_your_review,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        dialog?.dismiss()
                        targetFragment?.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            null
                        )
                    }
                }
            }
        }

        binding.submit.setOnClickListener {
            // The button is disabled and relabelled to block repeat submissions while sign-in and
            // the write are pending. The old label is kept so it can be restored.
            it.isEnabled = false
            val submitText = binding.submit.text
            binding.submit.setText(R.string.please_wait)
            AppPreferences.shouldShowNps = false
            AppPreferences.npsAnswerTime = System.currentTimeMillis()
            AppPreferences.shouldAskReview = score > 8
            // The message joins the score and the typed review on two lines, and the review text
            // is read only when sign-in succeeds.
            FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener {
                (FirebaseDatabase
                    .getInstance().getReference("fadfed/android/reviews")).push().setValue(
                    Ticket(
                        appVersion = "4.7.47",
                        date = Date().toString(),
                        deviceId = getDeviceId(),
                        deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL}",
                        log = "",
                        email = "",
                        message = "NPS Review Score: $score \nNPS Review Message:${binding.reviewText.text}",
                        networkInfo = "",
                        OS = androidVersionDescription(),
                        udid = getDeviceId(),
                    )
                ) {error, _ ->

                    error?.toException()?.printStackTrace()
                    context?.let {  cxt ->
                        Toast.makeText(
                            cxt,
                            R.string.thanks_for_your_review,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    dialog?.dismiss()
                    targetFragment?.onActivityResult(
                        targetRequestCode,
                        Activity.RESULT_OK,
                        null
                    )
                }
            }.addOnFailureListener {
                // Only a sign-in failure restores the button. _binding is checked because the view
                // may already be gone by then.
                _binding?.let { b ->
                    b.submit.isEnabled = true
                    b.submit.text = submitText
                }
            }
        }

    }
}
