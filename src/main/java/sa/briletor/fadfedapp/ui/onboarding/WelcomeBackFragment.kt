/*
 * Shows a returning user's avatar and name in a bottom sheet and reports the user's choice back to
 * the fragment that opened it. The name and image URL go into the arguments bundle in newInstance,
 * are read back in onCreate and are drawn in onViewCreated. Tapping sign-in sends RESULT_OK to the
 * target fragment's onActivityResult with targetRequestCode, tapping ignore sends RESULT_CANCELED,
 * and both then dismiss the sheet. A caller must set a target fragment before showing the sheet,
 * or taps only dismiss it.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService

class WelcomeBackFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService

    private var name: String? = null
    private var image: String? = null

    companion object {
        @JvmStatic
        fun newInstance(name: String, image: String) =
            WelcomeBackFragment().apply {
                // Storing the values in arguments lets them be read again after the fragment is
                // recreated.
                arguments = Bundle().apply {
                    putString(NAME, name)
                    putString(IMAGE, image)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            name = it.getString(NAME)
            image = it.getString(IMAGE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView = view.findViewById<ImageView>(R.id.image)
        val textViewAs = view.findViewById<TextView>(R.id.signInAs)
        val textViewIgnore = view.findViewById<TextView>(R.id.ignore)
        val linearLayoutConnect = view.findViewById<LinearLayout>(R.id.signin)

        // A null or blank image falls back to the bundled avatar drawable instead of asking Glide
        // to load an empty source.
        Glide.with(this)
            .load(if (image.isNullOrBlank()) R.drawable.ic_avatar else image)
            .into(imageView)

        textViewAs.text = getString(R.string.sign_in_as, name)
        linearLayoutConnect.setOnClickListener {
            // With no target fragment set, no result is delivered and the sheet only closes.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            dialog?.dismiss()
        }

        textViewIgnore.setOnClickListener {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dialog?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_welcome_back, container, false)
}
