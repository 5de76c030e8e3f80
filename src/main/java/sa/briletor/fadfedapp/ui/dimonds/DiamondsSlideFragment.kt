/*
 * Shows one diamond offer card whose values newInstance stores in an arguments Bundle and onCreate
 * reads back. onViewCreated fills the icons, ribbon, text and price, and hides the secondary icon
 * and ribbon when they are absent. Clicks on the price, and on the card container while the
 * fragment is resumed, pass the sku to the listener set through setOnCardClickListener.
 */
package sa.briletor.fadfedapp.ui.dimonds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import sa.briletor.fadfedapp.databinding.FragmentDiamondsSlideBinding
import timber.log.Timber

private const val ARG_SKU = "sku"
private const val ARG_PRICE = "price"
private const val ARG_TEXT = "text"
private const val ARG_ICON = "icon"
private const val ARG_SEC_ICON = "sec_icon"
private const val ARG_RIBBON_TEXT = "ribbon_text"

class DiamondsSlideFragment : Fragment() {


    /**
     * The binding getter throws NullPointerException while this is null, so read it only after
     * onCreateView has run.
     */
    var _binding: FragmentDiamondsSlideBinding? = null
    val binding get() = _binding!!

    private var sku: String = ""
    private var price: String? = null
    private var text: String? = null
     private var ribbonText: String? = null

    @DrawableRes
    private var icon: Int = 0

    @DrawableRes
    private var secondaryIcon: Int = 0

    /**
     * Held only in memory, not in the arguments Bundle, so a recreated instance has no listener
     * until it is set again.
     */
    private var onClick: ((sku: String) -> Unit)? = null

    fun setOnCardClickListener(action: (sku: String) -> Unit) {
        onClick = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            sku = bundle.getString(ARG_SKU, "")
            price = bundle.getString(ARG_PRICE)
            ribbonText = bundle.getString(ARG_RIBBON_TEXT)
            text = bundle.getString(ARG_TEXT)
            // getInt returns 0 for a missing key, and onViewCreated treats 0 as no secondary icon.
            icon = bundle.getInt(ARG_ICON)
            secondaryIcon = bundle.getInt(ARG_SEC_ICON)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =  FragmentDiamondsSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mainIcon.setImageResource(icon)
        if (secondaryIcon !=0){
            binding.secondarIcon.setImageResource(secondaryIcon)
        }else{
            binding.secondarIcon.visibility = View.INVISIBLE
        }
        // INVISIBLE keeps the ribbon's layout space, unlike GONE.
        if (ribbonText!= null){
            binding.ribbon.text = ribbonText
        }else{
            binding.ribbon.visibility = View.INVISIBLE
        }
       
        binding.text.text = text
        binding.price.text = price
        binding.price.setOnClickListener { onClick?.invoke(sku) }


    }

    override fun onResume() {
        super.onResume()
        Timber.tag(javaClass.simpleName).d("OnResume: $text")
        // The container listener is attached here and removed in onPause, so card taps are handled
        // only while the fragment is resumed; the price listener stays for the view's whole life.
        binding.container.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick?.invoke(sku) }
        }


    }

    override fun onPause() {
        super.onPause()
        Timber.tag(javaClass.simpleName).d("OnPause: $text")
        binding.container.apply {
            setOnClickListener(null)
            isClickable = false
            isFocusable = false
        }
    }


    companion object {

        @JvmStatic
        fun newInstance(

            sku: String,
            text: String,
            price: String,
            @DrawableRes icon: Int,
            @DrawableRes secondaryIcon: Int? =null,
            ribbonText: String? = null
            ): DiamondsSlideFragment =
            DiamondsSlideFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SKU, sku)
                    putString(ARG_PRICE, price)
                    putString(ARG_TEXT, text)
                    putInt(ARG_ICON, icon)
                    // A null ribbonText is stored as null, so getString returns null and the
                    // ribbon is hidden.
                    putString(ARG_RIBBON_TEXT, ribbonText)
                    // When secondaryIcon is null the key stays absent, and onCreate reads 0.
                    if ( secondaryIcon != null ){putInt(ARG_SEC_ICON, secondaryIcon) }

                }
            }
    }
}
