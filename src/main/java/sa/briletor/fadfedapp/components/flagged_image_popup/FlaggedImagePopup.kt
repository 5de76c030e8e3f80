/*
 * Dialog that shows the user's stored profile image, or a default avatar when none is stored, and
 * lets them accept its removal. Accepting clears the image in AppPreferences, sends an empty image
 * to the server through the web socket service, broadcasts "image_changed" locally and closes the
 * dialog. The service is injected in onCreate, before the view is created.
 */
package sa.briletor.fadfedapp.components.flagged_image_popup

import android.content.Intent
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

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.databinding.FragmentFlaggedImageBinding
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.utils.AppPreferences

class FlaggedImagePopup: DialogFragment() {

    var _binding: FragmentFlaggedImageBinding? = null
    val binidng get() = _binding!!
    @Inject lateinit var fadFedWebSocketService: FadFedWebSocketService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // These window changes run before the binding's root is returned, because a window feature
        // has to be requested before content is added.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        _binding = FragmentFlaggedImageBinding.inflate(inflater, container, false)
        return binidng.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as? FadFedApplication)?.fadFedComponent?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        // A null stored image falls back to the bundled avatar drawable.
        Glide.with(this)
            .load(AppPreferences.image ?: R.drawable.ic_avatar)
            .into(binidng.image)

        binidng.accept.setOnClickListener {
            // The preference is cleared before the broadcast goes out, so receivers of
            // "image_changed" read the new empty value.
            AppPreferences.image = ""
            fadFedWebSocketService.updateProfile(ProfileRequest(image = ""))
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("image_changed"))
            dialog?.dismiss()
        }
    }

}
