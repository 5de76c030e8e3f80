/*
 * Shows a full-screen dialog for choosing male, female or all, and reports the choice through
 * onGenderSelected as "m", "f" or null. The caller assigns onGenderSelected before a tap; the
 * default does nothing. When the stored subscription type contains a dot, the diamond cost labels
 * are hidden and male or female picks go straight through. Otherwise the labels show
 * AppPreferences.cost, and a zero diamond balance opens the diamond dialog instead of reporting a
 * choice.
 */
package sa.briletor.fadfedapp.components.gender_picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.showDiamondDialog

class GenderPickerFragment : DialogFragment() {
    var onGenderSelected: (String?) -> Unit = {}
    /**
     * Read once when the fragment is built: "a.b" gives true, while "abc" or null gives false.
     */
    val oldSubscription: Boolean = AppPreferences.subscriptionType?.contains(".") ?: false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_gender_picker, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart so the window is stretched to full width and height each time the dialog
        // starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeButton = view.findViewById<ImageButton>(R.id.close_button)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
            )
        )

        closeButton.setOnClickListener {
            dialog?.dismiss()
        }

        // With the old subscription kind no cost applies, so all three diamond labels are removed
        // from the layout.
        if (oldSubscription) {
            view.findViewById<TextView>(R.id.diamondsFemale).visibility =
                View.GONE
            view.findViewById<TextView>(R.id.diamondsMale).visibility =
                View.GONE
            view.findViewById<TextView>(R.id.diamondsBoth).visibility =
                View.GONE
        } else {
            // Only the male and female labels receive the cost; diamondsBoth keeps whatever text
            // the layout gives it.
            view.findViewById<TextView>(R.id.diamondsFemale).text = AppPreferences.cost.toString()
            view.findViewById<TextView>(R.id.diamondsMale).text = AppPreferences.cost.toString()
        }
        view.findViewById<CardView>(R.id.genderMale).setOnClickListener {
            // A new-style subscription with exactly 0 diamonds is sent to the diamond dialog, and
            // this picker stays open.
            if (!oldSubscription && AppPreferences.diamonds == 0L) {
                findNavController().showDiamondDialog()
            } else {
                // The callback runs before dismissal, so the caller gets the choice while the
                // dialog still exists.
                onGenderSelected.invoke("m")
                dialog?.dismiss()
            }
        }

        view.findViewById<CardView>(R.id.genderFemale).setOnClickListener {
            if (!oldSubscription && AppPreferences.diamonds == 0L) {
                findNavController().showDiamondDialog()
            } else {
                onGenderSelected.invoke("f")
                dialog?.dismiss()
            }
        }

        // Choosing all skips the diamond check and reports null.
        view.findViewById<CardView>(R.id.genderAll).setOnClickListener {
                onGenderSelected.invoke(null)
                dialog?.dismiss()

        }
    }
}
