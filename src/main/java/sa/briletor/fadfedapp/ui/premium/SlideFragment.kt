package sa.briletor.fadfedapp.ui.premium

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import sa.briletor.fadfedapp.R

private const val IMAGE = "image"
private const val TEXT = "text"

/**
 * A simple [Fragment] subclass.
 * Use the [SlideFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SlideFragment : Fragment() {

    private var image: Int? = null
    private var text: Int? = null
    /**
     * Not stored in the arguments, so it is null after the fragment is recreated, and the resource
     * image shows instead.
     */
    var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            image = it.getInt(IMAGE)
            text = it.getInt(TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_slide, container, false)
        val textTxt = view.findViewById<TextView>(R.id.text)
        val imageImg = view.findViewById<ImageView>(R.id.image)
        // Throws when no arguments were set. The Int is used as a string resource id.
        textTxt.setText(text!!)
        // A bitmap set before the view is created takes priority over the image resource id.
        if (bitmap != null) {
            Glide.with(this).load(bitmap).into(imageImg)
        } else {
            Glide.with(this).load(image).into(imageImg)
        }
        return view
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param image Image resource id.
         * @param text Text resource id.
         * @return A new instance of fragment SlideFragment.
         */
        @JvmStatic
        fun newInstance(image: Int, text: Int) =
            SlideFragment().apply {
                // Unlike the bitmap, these values survive recreation of the fragment.
                arguments = Bundle().apply {
                    putInt(IMAGE, image)
                    putInt(TEXT, text)
                }
            }
    }
}
