/*
 * Shows a full-screen dialog where the user picks countries from a searchable list and stores the
 * choice in AppPreferences.selectedCountries. onCreateView makes the window transparent and
 * titleless, onStart stretches it to full size, and onViewCreated wires everything up. It builds
 * the list with stored selections first, hands it to CountrySelectorListAdapter, and filters it by
 * name as the search text changes. A selection change reported by the adapter and a tap on the
 * "all countries" row both update preferences and the all_selected icon, send RESULT_OK to the
 * target fragment, and call onCountrySelected.
 */
package sa.briletor.fadfedapp.components.country_selector

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.hideKeyboardFromFragment
import sa.briletor.fadfedapp.utils.showPremiumDialog

class CountrySelectorFragment : DialogFragment() {

    /**
     * Called after every selection change, alongside the target-fragment result; by default it
     * does nothing.
     */
    var onCountrySelected: () -> Unit = {}
    /**
     * The full, unfiltered list that search filtering always starts from; the adapter only ever
     * receives copies or filtered subsets of it.
     */
    var countries = ArrayList<CountrySelectorListAdapter.Country>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title feature is requested here because this runs before the inflated view becomes
        // the dialog's content.
        dialog?.window?.requestFeature(STYLE_NO_TITLE)


        return inflater.inflate(R.layout.fragment_country_selector, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog window fill the screen in both directions each time the fragment
        // starts.
        dialog?.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val countriesRecyclerView: RecyclerView = view.findViewById(R.id.countriesRecyclerView)
        val searchCountries: EditText = view.findViewById(R.id.searchCountries)
        val allCountries: LinearLayout = view.findViewById(R.id.allCountries)

        val all_selected: ImageView = view.findViewById(R.id.all_selected)
        val close_button: ImageButton = view.findViewById(R.id.close_button)

        // Logs a screen_view event with this class's simple name as both the screen name and the
        // screen class.
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
            FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
        )
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        close_button.setOnClickListener {
            dialog?.dismiss()
        }

        val countrySelectorListAdapter = CountrySelectorListAdapter()
        // The adapter passes the new selection list, which is saved as is; an empty list means no
        // country filter, so the "all" icon switches to its selected image.
        countrySelectorListAdapter.onCountrySelected = {
            AppPreferences.selectedCountries = it
            all_selected.setImageResource(if (it.isEmpty()) R.drawable.country_selected else R.drawable.country_not_selected)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            onCountrySelected()
        }
        countrySelectorListAdapter.showPremiumDialog = {
            showPremiumDialog(findNavController())
        }

        // Blank entries are ignored, so a stored list that holds only blank strings still shows
        // "all countries" as selected.
        all_selected.setImageResource(if (AppPreferences.selectedCountries.filter { it.isNotBlank() }.isEmpty()) R.drawable.country_selected else R.drawable.country_not_selected)


        // Choosing all countries clears the selection: the adapter and the preferences each get a
        // new empty list, and the whole list is redrawn.
        allCountries.setOnClickListener {
            countrySelectorListAdapter.selectedCountries = ArrayList<String>()
            AppPreferences.selectedCountries = ArrayList<String>()
            countrySelectorListAdapter.notifyDataSetChanged()
            all_selected.setImageResource(R.drawable.country_selected)
            onCountrySelected()
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }

        countrySelectorListAdapter.selectedCountries = AppPreferences.selectedCountries

        countriesRecyclerView.adapter = countrySelectorListAdapter
        countriesRecyclerView.layoutManager = LinearLayoutManager(requireContext())


        // Selected countries are listed first, followed by the remaining ones
        countries.addAll(AppPreferences.selectedCountries.filter { it.isNotBlank() }.map {
            CountrySelectorListAdapter.Country(
                code = it,
                name = getCountryName(it),
                emoji = getCountryEmoji(it)
            )
        })
        // The other codes come from the countries string-array resource, skipping codes that are
        // already stored so none appears twice; for example, stored [X] puts X first, then every
        // other code in resource order.
        countries.addAll(requireContext().resources.getStringArray(R.array.countries)
            .filter { !AppPreferences.selectedCountries.contains(it) }.map {
                CountrySelectorListAdapter.Country(
                    code = it,
                    name = getCountryName(it),
                    emoji = getCountryEmoji(it)
                )
            })

        countrySelectorListAdapter.countries.addAll(countries)
        countrySelectorListAdapter.notifyDataSetChanged()

        // The search key only hides the keyboard and consumes the action, because filtering
        // already happens on each text change.
        searchCountries.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboardFromFragment(requireActivity(), requireView())
                return@OnEditorActionListener true
            }
            false
        })

        searchCountries.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Matches a case-insensitive substring of the display name, not the code, so "an"
                // also matches "AN". Empty text restores a copy of the full list, so changes to
                // the adapter's list never alter countries.
                if (!s.isNullOrEmpty()) {
                    val filtered = countries.filter { it.name.contains(s, true) }
                    countrySelectorListAdapter.countries = ArrayList(filtered)
                    countrySelectorListAdapter.notifyDataSetChanged()
                } else {
                    countrySelectorListAdapter.countries = ArrayList(countries)
                    countrySelectorListAdapter.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        countrySelectorListAdapter.notifyDataSetChanged()
    }

}
