/* Stand-in for the WaveformSeekBar library's view (not served here): draws the sample as bars,
 * colouring those before the progress; dragging sets the progress. Every progress change is
 * reported to the listener, with fromUser true only for drags. */
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Bars are scaled to the sample's largest magnitude and sized at about 60% of their slot. A bar
 * takes the progress colour when its centre lies left of progress/max of the padded width. A touch
 * maps its x across that width to progress, which is clamped to 0..max.
 */
public class WaveformSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] sample = new int[0];
    private float progress;
    private float maxProgress = 100f;
    private int waveBackgroundColor = Color.LTGRAY;
    private int waveProgressColor = Color.WHITE;
    private SeekBarOnProgressChanged onProgressChanged;

    public WaveformSeekBar(Context context) {
        super(context);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveBackgroundColor(int color) {
        waveBackgroundColor = color;
        invalidate();
    }

    public void setWaveProgressColor(int color) {
        waveProgressColor = color;
        invalidate();
    }

    public void setMaxProgress(float max) {
        maxProgress = max;
        invalidate();
    }

    /** Progress in the units of the maximum (100 unless set), as a Float. */
    public Number getProgress() {
        return progress;
    }

    /** Accepts any number; it is kept as a float. */
    public void setProgress(Number value) {
        setProgressInternal(value.floatValue(), false);
    }

    public void setSample(int[] sample) {
        this.sample = sample == null ? new int[0] : sample.clone();
        invalidate();
    }

    /** Reads the sample from the file; throws if the file cannot be read. */
    public void setSampleFrom(File file) {
        setSample(WaveformOptions.readSample(file));
    }

    public void setOnProgressChanged(SeekBarOnProgressChanged listener) {
        onProgressChanged = listener;
    }

    private void setProgressInternal(float value, boolean fromUser) {
        progress = Math.max(0f, Math.min(value, maxProgress));
        invalidate();
        if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (sample.length == 0 || width <= 0 || height <= 0) return;
        int max = 1;
        for (int v : sample) max = Math.max(max, Math.abs(v));
        float slot = width / sample.length;
        float barWidth = Math.max(1f, slot * 0.6f);
        float centerY = getPaddingTop() + height / 2f;
        float progressX = left + (maxProgress > 0 ? progress / maxProgress : 0f) * width;
        for (int i = 0; i < sample.length; i++) {
            float barHeight = Math.max(2f, height * Math.abs(sample[i]) / max);
            float x = left + i * slot + (slot - barWidth) / 2f;
            paint.setColor(x + barWidth / 2f <= progressX ? waveProgressColor : waveBackgroundColor);
            canvas.drawRect(x, centerY - barHeight / 2f, x + barWidth, centerY + barHeight / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    float fraction = (event.getX() - getPaddingLeft()) / width;
                    setProgressInternal(fraction * maxProgress, true);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
