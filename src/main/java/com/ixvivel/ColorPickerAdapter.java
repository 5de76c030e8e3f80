/*
 * Shows ColorModel swatches in a RecyclerView and tracks which one is selected. A tap clears
 * isSelected on every model, marks the tapped one and redraws the list. It then either asks the
 * listener to open a colour chooser, for the colour-wheel entry, or to hide it and apply the
 * tapped hex colour. After a pick, setChoosenColor stores the picked int on the wheel entries and
 * marks them selected, so binding tints their selection ring with that colour.
 */
package com.ixvivel;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import sa.briletor.fadfedapp.R;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's own list, not a copy, so selection flags set here change the caller's models,
     * and its order fixes the adapter positions.
     */
    private List<ColorModel> colorPickerColors;
    private LayoutInflater inflater;
    private OnColorPickerClickListener onColorPickerClickListener;

    public ColorPickerAdapter(@NonNull Context context, @NonNull List<ColorModel> colorPickerColors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colorPickerColors = colorPickerColors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Wheel entries hide the swatch, so their color string is never parsed here. Every other
        // entry needs a string Color.parseColor accepts, such as "#ff0000", or binding throws
        // IllegalArgumentException.
        final ColorModel item = colorPickerColors.get(position);
        Log.i("COLORADAPTER", "onBindViewHolder: " + colorPickerColors.get(position));
        if(!colorPickerColors.get(position).isColorWheel) {
            holder.colorPickerView.setVisibility(View.VISIBLE);
            holder.colorPickerView.setColorFilter(Color.parseColor(colorPickerColors.get(position).color));
        } else {
            holder.colorPickerView.setVisibility(View.GONE);
        }
        if(item.isSelected) {
            holder.choosenColorView.setVisibility(View.VISIBLE);
            holder.choosenColorViewBorder.setVisibility(View.VISIBLE);
            holder.choosenColorView.setImageResource(R.mipmap.ic_circle);
            holder.choosenColorViewBorder.setImageResource(R.mipmap.ic_circle);
            // The value -1 means nothing has been picked, so the ring keeps its own image colour.
            // Opaque white, 0xFFFFFFFF, is also -1 as an int and takes this same path.
            if(item.choosenColor != -1) {
                holder.choosenColorView.setColorFilter(item.choosenColor);
            }
        } else {
            holder.choosenColorView.setVisibility(View.GONE);
            holder.choosenColorViewBorder.setVisibility(View.GONE);
        }

        // If no listener is set, a tap does nothing at all, not even a selection change. The
        // captured position stays correct because each selection change rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onColorPickerClickListener != null) {
                    // Selection is updated before the callbacks run, so the list already shows the
                    // new choice when the listener reacts.
                    setColorSelected(position);
                    if (colorPickerColors.get(position).isColorWheel) {
                        onColorPickerClickListener.onOpenColorChooserDialog();

                    } else {
                        onColorPickerClickListener.hideColorChooserDialog();
                        onColorPickerClickListener.onColorPickerClickListener(Color.parseColor(colorPickerColors.get(position).color));
                    }
                }
            }
        });
    }

    /**
     * Example: with three models and a tap on position 2, rows 0 and 1 end unselected and row 2
     * selected. The whole list is redrawn because the previously selected row can be anywhere.
     */
    private void setColorSelected(int position) {
        for(ColorModel colorModel : colorPickerColors) {
            colorModel.isSelected = false;
        }
        colorPickerColors.get(position).isSelected = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    public void setChoosenColor(int choosenColor) {
        // Unlike setColorSelected, this does not clear the other entries, so a plain swatch that
        // was selected keeps its flag as well.
        for(ColorModel colorModel : colorPickerColors) {
                if(colorModel.isColorWheel) {
                    colorModel.choosenColor = choosenColor;
                    colorModel.isSelected = true;
                }
        }
        notifyDataSetChanged();
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);

        void onOpenColorChooserDialog();

        void hideColorChooserDialog();
    }

    /**
     * Caches the row's swatch image, its selection ring and the ring's border.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView colorPickerView;
        ImageView choosenColorView;
        ImageView choosenColorViewBorder;

        public ViewHolder(View itemView) {
            super(itemView);
            colorPickerView = (ImageView) itemView.findViewById(R.id.color_picker_view);
            choosenColorView = (ImageView) itemView.findViewById(R.id.choosenColorView);
            choosenColorViewBorder = (ImageView) itemView.findViewById(R.id.choosenColorViewBorder);
        }
    }

    public static class ColorModel {

        public String color;
        public boolean isSelected;
        public boolean isColorWheel;
        /**
         * Stays -1 until setChoosenColor stores a colour picked from the chooser.
         */
        public int choosenColor = -1;

        public ColorModel(String color, boolean isSelected, boolean isColorWheel) {
            this.color = color;
            this.isSelected = isSelected;
            this.isColorWheel = isColorWheel;
        }
    }
}
