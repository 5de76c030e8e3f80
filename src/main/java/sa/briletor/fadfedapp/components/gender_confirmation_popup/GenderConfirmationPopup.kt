/*
 * Shows a dialog where the user picks a gender by tapping the male or female card, then asks a
 * second alert to confirm before saving it. A tap stores "m" or "f" in gender, outlines the chosen
 * card and enables accept. Accept hides this dialog and opens the alert. Confirming sends the
 * gender to fadFedWebSocketService, broadcasts gender_confirmed, dismisses both dialogs and sets
 * AppPreferences.genderConfirmed. Cancelling shows this dialog again.
 */
package sa.briletor.fadfedapp.components.gender_confirmation_popup

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.databinding.FragmentGenderConfirmationBinding
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.utils.AppPreferences

class GenderConfirmationPopup : DialogFragment() {
    var _binding: FragmentGenderConfirmationBinding? = null

    /**
     * Non-null view of _binding; it throws if read before onCreateView assigns _binding.
     */
    val binidng get() = _binding!!

    /**
     * Starts from the stored preference, but accept stays disabled until a card tap overwrites it,
     * so the value sent is the tapped one.
     */
    var gender: String? = AppPreferences.gender

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature must run before the window gets its content, which is why it comes ahead
        // of inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = FragmentGenderConfirmationBinding.inflate(inflater, container, false)
        (activity?.application as FadFedApplication).fadFedComponent.inject(this)
        // Injection has just run, so fadFedWebSocketService is set before any click listener below
        // can use it.
        return binidng.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
            )
        )

        // Keeps accept off until a card is chosen, so an unchosen gender is never submitted.
        binidng.accept.isEnabled = false

        binidng.male.setOnClickListener {
            gender = "m"
            binidng.accept.isEnabled = true
            // The chosen card gets the popup stroke colour and the other card a transparent one,
            // so only one card looks selected.
            binidng.male.strokeColor =
                ColorStateList.valueOf(context!!.getColor(R.color.gender_popup_stroke))
            binidng.female.strokeColor =
                ColorStateList.valueOf(context!!.getColor(R.color.transparent))
        }
        binidng.female.setOnClickListener {
            gender = "f"
            binidng.accept.isEnabled = true
            binidng.female.strokeColor =
                ColorStateList.valueOf(context!!.getColor(R.color.gender_popup_stroke))
            binidng.male.strokeColor =
                ColorStateList.valueOf(context!!.getColor(R.color.transparent))
        }

        binidng.accept.setOnClickListener {
            context?.let {
                // The alert needs a context, so with no context nothing opens, but the popup is
                // still hidden below.
                MaterialAlertDialogBuilder(it)
                    .setMessage(getString(R.string.gender_confirmation_warn))
                    .setPositiveButton(R.string.confirm) { dialogInterface, index ->
                        fadFedWebSocketService.updateProfile(ProfileRequest(gender = gender))
                        // Tells in-process receivers registered for gender_confirmed that the
                        // choice was sent.
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent("gender_confirmed"))
                        dialogInterface.dismiss()
                        dialog?.dismiss()
                        // The flag is set only on confirm, never on cancel or a back press.
                        AppPreferences.genderConfirmed = true
                    }
                    .setNegativeButton(R.string.cancel) { dialogInterface, index ->
                        dialogInterface.dismiss()
                        // Brings back the popup hidden when accept was tapped, keeping the current
                        // selection.
                        dialog?.show()

                    }
                    .setOnCancelListener { dialog?.show() }
                    .show()
            }
            // Hidden while the confirmation dialog is up; cancel shows it again
            dialog?.hide()
        }
    }

}
