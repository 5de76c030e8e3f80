/* Stand-in for ColorPickerPreference 1.0.x's ColorPickerView (skydoves; the 1.0.x API is not
 * served): a palette of hues (across) and shades (down); a touch picks the palette's colour under
 * the finger and tells the ColorListener. */
package com.skydoves.colorpickerpreference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private ColorListener colorListener;
    private Bitmap palette;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /** The palette's colour at a point of this view: hue across, full colour at the top to black at the bottom. */
    private static int colorAt(float x, float y, int width, int height) {
        float hue = 360f * Math.max(0f, Math.min(1f, x / Math.max(1, width)));
        float value = 1f - Math.max(0f, Math.min(1f, y / Math.max(1, height)));
        return Color.HSVToColor(new float[] {hue, 1f, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (palette == null || palette.getWidth() != w || palette.getHeight() != h) {
            palette = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) palette.setPixel(x, y, colorAt(x, y, w, h));
            }
        }
        canvas.drawBitmap(palette, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (colorListener != null) {
                colorListener.onColorSelected(new ColorEnvelope(colorAt(event.getX(), event.getY(), getWidth(), getHeight())));
            }
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
