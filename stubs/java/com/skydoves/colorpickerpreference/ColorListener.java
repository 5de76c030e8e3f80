/* Stand-in for ColorPickerPreference 1.0.x's ColorListener (skydoves; the 1.0.x API is not served,
 * 2.x moved it): told the colour picked on a ColorPickerView. */
package com.skydoves.colorpickerpreference;

public interface ColorListener {
    void onColorSelected(ColorEnvelope colorEnvelope);
}
