/* Stand-in for ColorPickerPreference 1.0.x's ColorEnvelope (skydoves; the 1.0.x API is not
 * served): a picked colour as an ARGB int, "#RRGGBB" text and its red, green and blue. */
package com.skydoves.colorpickerpreference;

import android.graphics.Color;

import java.util.Locale;

public class ColorEnvelope {
    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getHtmlCode() {
        return String.format(Locale.US, "%06X", color & 0xFFFFFF);
    }

    public int[] getRgb() {
        return new int[] {Color.red(color), Color.green(color), Color.blue(color)};
    }
}
