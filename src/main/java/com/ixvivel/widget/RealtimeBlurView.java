/*
 * Before each frame, the pre-draw listener added on attach redraws the whole window into a small
 * bitmap, shifted so this view's top-left lands at the bitmap's origin. While that happens, the
 * capturing flag makes this view's own draw return early. The bitmap is then blurred horizontally
 * and vertically in place. onDraw stretches it over the view's bounds and tints it. The root
 * reference and the listener exist only between attach and detach.
 */
package com.ixvivel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A view that shows a blurred copy of what lies behind it: before each frame the window's content
 * (without this view) is drawn small into a bitmap, box-blurred and drawn over this view's bounds.
 */
public class RealtimeBlurView extends View {

    /**
     * A 400x200 view is captured into a 100x50 bitmap, so the blur touches one sixteenth of the
     * pixels, and a radius of 3 spans about 12 screen pixels once the bitmap is stretched back.
     */
    private static final int DOWNSAMPLE = 4;
    private static final int RADIUS = 3;
    /**
     * Translucent white drawn over the blur on every frame, including frames before any capture
     * exists.
     */
    private static final int OVERLAY = Color.argb(0x55, 0xFF, 0xFF, 0xFF);

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap blurred;
    /**
     * True only while root.draw runs inside capture, which is how draw() recognises the traversal
     * that reaches this view itself.
     */
    private boolean capturing;
    private View root;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // A capture is skipped when this view or any ancestor is hidden; returning true always
            // lets the frame go on.
            if (getVisibility() == VISIBLE && isShown()) {
                capture();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The root is cached on attach, and capture returns early while it is null, which is the
        // case after detach.
        root = getRootView();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        root = null;
        super.onDetachedFromWindow();
    }

    private void capture() {
        int w = getWidth() / DOWNSAMPLE;
        // Integer division makes a view under 4 pixels wide or tall give 0 here, so no capture
        // happens and the last bitmap, if any, stays in use.
        int h = getHeight() / DOWNSAMPLE;
        if (root == null || w <= 0 || h <= 0) {
            return;
        }
        // The bitmap is reused across frames and only reallocated when the view's downsampled size
        // changes.
        if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        int[] rootLoc = new int[2];
        int[] loc = new int[2];
        root.getLocationOnScreen(rootLoc);
        getLocationOnScreen(loc);
        // Cleared first because transparent parts of the window would otherwise leave the previous
        // frame's pixels behind.
        blurred.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(blurred);
        canvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // The translation is applied before the scale, so it is in screen pixels: with the root at
        // (0,0) and this view at (40,100), the drawing moves by (-40,-100), which is (-10,-25) in
        // the bitmap.
        canvas.translate(rootLoc[0] - loc[0], rootLoc[1] - loc[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        boxBlur(blurred, RADIUS);
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            // don't draw ourselves into the copy of what lies behind us
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint's bitmap filtering smooths the fourfold upscale from src to dst.
        dst.set(0, 0, getWidth(), getHeight());
        if (blurred != null) {
            src.set(0, 0, blurred.getWidth(), blurred.getHeight());
            canvas.drawBitmap(blurred, src, dst, paint);
        }
        canvas.drawColor(OVERLAY);
    }

    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        // First pass blurs rows from in into out; the second swaps the length and the line count
        // and uses a step of w per pixel, so it blurs columns from out back into in.
        blurPass(in, out, w, h, radius, 1, w);
        blurPass(out, in, h, w, radius, w, 1);
        bitmap.setPixels(in, 0, w, 0, 0, w, h);
    }

    /** Averages each line of {@code len} pixels (step {@code step}); lines start {@code lineStep} apart. */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the samples actually read: with
                // radius 3, pixel 0 averages 4 values and a middle pixel averages 7.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha within 0..255 even though a colour with high
                    // alpha is a negative int.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Each average stays within 0..255, so shifting the channels back cannot spill
                // into a neighbouring channel.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
