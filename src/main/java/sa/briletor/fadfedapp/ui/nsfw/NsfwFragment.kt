/*
 * Displays a borderless, title-free dialog that loads the image path from its arguments into the
 * layout's image view. It logs a screen-view event and closes when accept is tapped.
 */
package sa.briletor.fadfedapp.ui.nsfw

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.databinding.FragmentNsfwBinding

/**
 * Shows the picked image that the NSFW check refused (its path is the "image" argument of
 * Utils.showNsfwDialog); accept closes it.
 */
class NsfwFragment : DialogFragment() {

    private var _binding: FragmentNsfwBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = FragmentNsfwBinding.inflate(inflater, container, false)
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
        // With no arguments or no "image" key, nothing is loaded and the image view keeps its
        // layout default. Glide.with(this) ties the load to this fragment's lifecycle, so it stops
        // when the fragment goes away.
        arguments?.getString("image")?.let {
            Glide.with(this).load(it).into(binding.image)
        }
        binding.accept.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Dropping the binding once the view is destroyed keeps the fragment from holding the old view
     * tree while it lives on without one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
