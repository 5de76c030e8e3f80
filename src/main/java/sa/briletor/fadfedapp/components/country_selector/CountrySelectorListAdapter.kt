/*
 * Shows a list of countries, each row with a name, a flag emoji, a selected or unselected icon and
 * a lock icon, and lets the user toggle countries in and out of a shared list of selected codes. A
 * click either toggles that row's code and reports the whole list through onCountrySelected, or
 * calls showPremiumDialog instead when the NEW_COUNTRY_IAP remote config flag is on and the user
 * is not premium. Both callbacks must be assigned before any row is clicked.
 */
package sa.briletor.fadfedapp.components.country_selector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.AppPreferences

class CountrySelectorListAdapter: RecyclerView.Adapter<CountrySelectorListAdapter.CountryPickerViewHolder>() {

    var countries = ArrayList<Country>()
    var selectedCountries = ArrayList<String>() // stores only the codes of each country
    /**
     * Receives the adapter's own selectedCountries instance, not a copy, after every toggle.
     */
    lateinit var onCountrySelected: (ArrayList<String>) -> Unit
    val fbrc = FirebaseRemoteConfig.getInstance()
    lateinit var showPremiumDialog: () -> Unit


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryPickerViewHolder {
        return CountryPickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.country_selector_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: CountryPickerViewHolder, position: Int) {
        val country = countries[position]
        // Captured at bind time, so a click toggles from the state the row was last drawn with.
        val selected = selectedCountries.contains(country.code)
        holder.bind(country, selected) {
            // A code is added only when it is absent, so toggling never puts duplicates in the
            // list.
            if (selected)
                selectedCountries.remove(it)
            else
                selectedCountries.add(it)

            onCountrySelected(selectedCountries)
            // Redraws every row, so each one rebinds with a fresh selected flag and a new click
            // handler.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    inner class CountryPickerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val name = itemView.findViewById<TextView>(R.id.name)
        val flag = itemView.findViewById<TextView>(R.id.flag)
        val selected = itemView.findViewById<ImageView>(R.id.selected)
        val lock = itemView.findViewById<ImageView>(R.id.lock)

        fun bind(country: Country, isSelected: Boolean, onSelect: (String) -> Unit) {
            name.text = country.name
            flag.text = country.emoji
            selected.setImageResource(if (isSelected) R.drawable.country_selected else R.drawable.country_not_selected)

            // The lock shows only when the flag is on and the user is not premium, which matches
            // the click rule below.
            if (fbrc.getBoolean("NEW_COUNTRY_IAP")) {
                if (!AppPreferences.premium)
                    lock.visibility = View.VISIBLE
                else
                    lock.visibility = View.GONE
            }
            else
                lock.visibility = View.GONE

            itemView.setOnClickListener {
                if (fbrc.getBoolean("NEW_COUNTRY_IAP")) {
                    if (!AppPreferences.premium)
                        showPremiumDialog()
                    else
                        onSelect.invoke(country.code)
                }
                else
                    onSelect.invoke(country.code)
            }
        }
    }


    data class Country(
        val code: String,
        val name: String,
        val emoji: String
    )

}
