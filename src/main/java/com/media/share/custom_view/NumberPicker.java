/*
 * setOnValueChangedListener wraps the caller's listener in the library's listener type. The
 * wrapper passes this subclass as the picker argument in place of the library's own picker.
 */
package com.media.share.custom_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The media share screens' wheel picker: ShawnLin's NumberPicker, reporting changes with this
 * class as the picker.
 */
public class NumberPicker extends com.shawnlin.numberpicker.NumberPicker {

    /**
     * Mirrors the library's callback but types the picker as this subclass, so listeners need no
     * cast.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener onValueChangeListener) {
        // Every call replaces the listener set on the library picker, so only the most recent one
        // is notified.
        super.setOnValueChangedListener(new com.shawnlin.numberpicker.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(com.shawnlin.numberpicker.NumberPicker picker, int oldVal, int newVal) {
                onValueChangeListener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
