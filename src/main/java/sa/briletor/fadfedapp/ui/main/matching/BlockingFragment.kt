/*
 * Displays a borderless, title-free dialog built from FragmentBlockingBinding. It logs a
 * screen-view event once the view is ready and closes itself when the close button is tapped.
 */
package sa.briletor.fadfedapp.ui.main.matching

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.google.firebase.analytics.FirebaseAnalytics

import sa.briletor.fadfedapp.databinding.FragmentBlockingBinding

/**
 * Shown by showBlockingDialog while the user is blocked: from the matching tab's block details
 * button, or when diamonds are tapped during a block.
 */
class BlockingFragment : DialogFragment() {

    private var _binding: FragmentBlockingBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame. The no-title request has to run before the dialog's content is set, which
        // is why both steps happen here rather than in onViewCreated.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false because the dialog, not the container, takes the returned root
        // view.
        _binding = FragmentBlockingBinding.inflate(inflater, container, false)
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
        binding.closeButton.setOnClickListener { dialog?.dismiss() }
    }
}
