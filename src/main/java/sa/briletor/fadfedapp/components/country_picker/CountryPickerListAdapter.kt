/*
 * Renders Country rows, each showing a name, a flag emoji and a check mark on the row whose code
 * equals selectedCountry. A row tap updates selectedCountry, calls onCountrySelected with the
 * code, and rebinds every row so the check mark moves. The owner must assign onCountrySelected
 * before any row is tapped.
 */
package sa.briletor.fadfedapp.components.country_picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.briletor.fadfedapp.R

class CountryPickerListAdapter : RecyclerView.Adapter<CountryPickerListAdapter.CountryPickerViewHolder>() {

    /**
     * Declared lateinit, so a row tap before this is assigned throws.
     */
    lateinit var onCountrySelected: (String) -> Unit

    var countries = ArrayList<Country>()

    var selectedCountry = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryPickerViewHolder {
        return CountryPickerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.country_picker_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: CountryPickerViewHolder, position: Int) {
        val country = countries[position]
        // The selected state is recomputed at every bind, so a recycled holder never keeps a stale
        // check mark.
        holder.bind(country, country.code == selectedCountry) { countryCode ->
            selectedCountry = countryCode
            onCountrySelected(countryCode)
            // Refreshes every row because the position of the previously selected row is not
            // tracked.
            notifyDataSetChanged()
        }
    }

    data class Country(val code: String, val name: String, val emoji: String)

    class CountryPickerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val name = itemView.findViewById<TextView>(R.id.name)
        val flag = itemView.findViewById<TextView>(R.id.flag)
        val selected = itemView.findViewById<ImageView>(R.id.selected)

        fun bind(country: Country, isSelected: Boolean, onSelect: (String) -> Unit) {
            name.text = country.name
            flag.text = country.emoji
            selected.visibility = if (isSelected) View.VISIBLE else View.GONE
            // The click listener is replaced at each bind, so a recycled view reports the country
            // it currently shows.
            itemView.setOnClickListener {
                onSelect(country.code)
            }
        }
    }
}
