package sa.briletor.fadfedapp.ui.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import sa.briletor.fadfedapp.databinding.FragmentPremiumSlideBinding

private const val IMAGE = "image"
private const val TEXT = "text"

/**
 * A simple [Fragment] subclass.
 * Use the [PremiumSlideFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PremiumSlideFragment : Fragment() {

    /**
     * Both stay null until onCreate reads the arguments, and stay null if no arguments were set.
     */
    private var image: Int? = null
    private var text: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key.
            image = it.getInt(IMAGE)
            text = it.getInt(TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPremiumSlideBinding.inflate(inflater, container, false)
        // Throws if the fragment was built without arguments, so create it through newInstance.
        // The Int is read as a string resource id.
        binding.text.setText(text!!)
        // Glide treats an Int as a drawable resource id and ties the load to this fragment's
        // lifecycle.
        Glide.with(this).load(image).into(binding.image)
        return binding.root
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param image Image resource id.
         * @param text Text resource id.
         * @return A new instance of fragment PremiumSlideFragment.
         */
        @JvmStatic
        fun newInstance(image: Int, text: Int) =
            PremiumSlideFragment().apply {
                // The arguments bundle is kept when the system recreates the fragment through its
                // no-arg constructor.
                arguments = Bundle().apply {
                    putInt(IMAGE, image)
                    putInt(TEXT, text)
                }
            }
    }
}
