/*
 * Lists color swatches for a RecyclerView and tracks which one is selected. Each ColorModel holds
 * a color string and a mutable selected flag, so the selection lives in the list objects the
 * caller passed in. A tap does nothing unless a listener is set. When one is set, the tap clears
 * every flag, marks the tapped item, rebinds the whole list and passes the parsed color int to the
 * listener.
 */
package sa.briletor.fadfedapp.ui.photo_editor.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import sa.briletor.fadfedapp.R

class ColorPickerAdapter(context: Context, colorPickerColors: List<ColorModel>) : RecyclerView.Adapter<ColorPickerAdapter.ViewHolder>() {
    private val colorPickerColors: List<ColorModel>
    private val inflater: LayoutInflater
    private var onColorPickerClickListener: OnColorPickerClickListener? = null
    fun setOnColorPickerClickListener(onColorPickerClickListener: OnColorPickerClickListener?) {
        this.onColorPickerClickListener = onColorPickerClickListener
    }

    interface OnColorPickerClickListener {
        fun onColorPickerClickListener(colorCode: Int)
    }

    init {
        inflater = LayoutInflater.from(context)
        this.colorPickerColors = colorPickerColors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.color_picker_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val colorModel = colorPickerColors[position]
        if(colorModel.isSelected) {
            holder?.choosenColorView?.visibility = View.VISIBLE
        } else {
            holder?.choosenColorView?.visibility = View.GONE
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. For
        // example, "#ff0000" becomes 0xFFFF0000.
        holder.colorPickerView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorModel.color))
        holder.itemView.setOnClickListener {
            if (null != onColorPickerClickListener) {
                setColorSelected(position)
                onColorPickerClickListener!!.onColorPickerClickListener(Color.parseColor(colorModel.color))
            }

        }
    }

    /**
     * Every flag is cleared before the tapped one is set, so exactly one swatch is marked
     * afterwards. The full notifyDataSetChanged also rebinds the old swatch so its marker is
     * hidden.
     */
    private fun setColorSelected(position: Int){
        for (item in colorPickerColors){
            item.isSelected = false
        }

        colorPickerColors[position].isSelected = true

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return colorPickerColors.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var colorPickerView: RelativeLayout
        var choosenColorView : View

        init {
            colorPickerView = itemView.findViewById(R.id.colorItem)
            choosenColorView = itemView.findViewById(R.id.selectedColor)
        }
    }

    /**
     * The color must be in a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB".
     */
    data class ColorModel(
        var color: String,
        var isSelected: Boolean = false
    )
}
