/*
 * Shows a searchable country list in a bottom sheet and reports the tapped country code back to
 * the target fragment. createInstance stores the code to preselect in the arguments, and
 * onViewCreated reads it back. onViewCreated then fills a CountryPickerListAdapter from a
 * string-array resource and wires a search field that swaps the adapter's list for a filtered
 * copy. A tap stores the code in currentCountry, passes it to the target fragment's
 * onActivityResult under the COUNTRY key, closes the dialog and hides the keyboard.
 */
package sa.briletor.fadfedapp.components.country_picker

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.os.Bundle
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.hideKeyboardFromFragment
import timber.log.Timber

class CountryPickerFragment: BottomSheetDialogFragment() {

    val TAG = "CountryPickerFragment"

    companion object {
        /**
         * Stores the preselected code in the fragment arguments under COUNTRY, so it is kept when
         * the system recreates the fragment.
         */
        fun createInstance(country: String): CountryPickerFragment {
            val fragment = CountryPickerFragment()
            fragment.arguments = bundleOf(
                COUNTRY to country
            )
            return fragment
        }
        const val COUNTRY = "country"
    }

    /**
     * Set only in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentCountry: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_country_picker, container, false)
    }

    /**
     * Holds the full, unfiltered list. The search listener always filters from this list rather
     * than from the adapter's current list, so deleting characters widens the results again.
     */
    lateinit var countries: List<CountryPickerListAdapter.Country>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            ))
        Timber.tag(TAG).d("Opened Country Picker")

        // A missing argument leaves the selection empty instead of failing.
        currentCountry = arguments?.getString(COUNTRY) ?: ""

        view.findViewById<RecyclerView>(R.id.countriesRecyclerView).let {recyclerView ->
            val searchCountries = view.findViewById<EditText>(R.id.searchCountries)

            val adapter = CountryPickerListAdapter()
            adapter.onCountrySelected = {
                Timber.tag(TAG).d("Changed country to $it")

                currentCountry = it
                Timber.tag(TAG).d("Save Country $currentCountry")

                targetFragment?.apply {
                    // The result reaches another fragment only if a target was set with
                    // setTargetFragment; otherwise the choice is kept only in currentCountry.
                    onActivityResult(this@CountryPickerFragment.targetRequestCode, Activity.RESULT_OK, Intent().apply { putExtra(COUNTRY, currentCountry) })
                }
                dialog?.dismiss()
                try {
                    // requireActivity and requireView throw if the fragment is no longer attached
                    // or has no view. The catch logs that case instead of crashing.
                    requireActivity().hideKeyboardFromFragment(requireView())
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            // Must be set before the first rows bind, so the current country's row shows its check
            // mark.
            adapter.selectedCountry = currentCountry
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            // Each code in the resource becomes a Country with a display name and a flag emoji.
            // The name is what the search matches against.
            countries = requireContext().resources.getStringArray(R.array.countries).map {
                CountryPickerListAdapter.Country(it, it.getCountryName(), it.getCountryEmoji())
            }
            adapter.countries.addAll(countries)

            // Enlarge the list and expand the sheet while searching, shrink it back otherwise
            searchCountries.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                val scale = requireContext().resources.displayMetrics.density
                if (hasFocus) {
                    val bottomSheet = requireDialog().findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    // Converts dp to pixels. At a density of 2.0, 400 dp gives 800.5, which
                    // truncates to 800 px; adding 0.5 makes the truncation round to the nearest
                    // pixel.
                    recyclerView.layoutParams.height = (400 * scale + 0.5f).toInt()
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    val bottomSheet = requireDialog().findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    recyclerView.layoutParams.height = (200 * scale + 0.5f).toInt()
                    // When the field loses focus, the list shrinks to 200 dp and the sheet returns
                    // to half-expanded.
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }

            searchCountries.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!s.isNullOrEmpty()) {
                        // Matches case-insensitively on any substring of the name. A new ArrayList
                        // is built each time, so the adapter never shares or changes the
                        // `countries` list.
                        adapter.countries = countries.filter { it.name.contains(s!!, ignoreCase = true) }.toCollection(
                            ArrayList()
                        )
                        adapter.notifyDataSetChanged()
                    } else {
                        // Empty text restores every country.
                        adapter.countries = countries.toCollection(ArrayList())
                        adapter.notifyDataSetChanged()
                    }
                }
            })
            adapter.notifyDataSetChanged()
        }
    }
}
