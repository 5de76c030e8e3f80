/* Stand-in for SimpleCropView's CropImageView (not served here): shows the loaded image fitted in
 * the view with a draggable, resizable crop frame (free or of a fixed ratio), rotates it, and crops
 * the loaded bitmap to the frame with android.graphics, handing the result to the callback. The
 * frame is kept, in view coordinates, in the field mFrameRect. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loading runs on one shared daemon thread: the address is decoded first for bounds, then with a
 * power-of-two sample size so the long side ends near 2048 pixels. The bitmap and the callback are
 * then posted to the main thread. layoutImage fits the bitmap into the padded view, and resetFrame
 * centres the largest frame of the mode's ratio in it. Touches move the frame or drag one of its
 * corners, kept inside the image rect. cropAsync scales the frame back to bitmap pixels and cuts
 * it out on the same thread.
 */
public class CropImageView extends ImageView {
    public enum CropMode {
        FREE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, CUSTOM
    }

    public enum RotateDegrees {
        ROTATE_90D(90),
        ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int MAX_SIDE = 2048;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "crop-image-view");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final float minFrameSize;

    private Bitmap mBitmap;
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF mImageRect = new RectF();
    /** The crop frame, in view coordinates. */
    private final RectF mFrameRect = new RectF();
    private CropMode mCropMode = CropMode.FREE;
    private float customRatioX = 1f;
    private float customRatioY = 1f;

    /** 0 moves the frame, 1 to 4 drag the top-left, top-right, bottom-right, bottom-left corner. */
    private int dragTarget = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24f * density;
        minFrameSize = 48f * density;
        overlayPaint.setColor(Color.argb(0xaa, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * density);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    /** Crops the loaded image; the source address is not read again. */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this);
    }

    public CropMode getCropMode() {
        return mCropMode;
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mCropMode = CropMode.CUSTOM;
        customRatioX = ratioX;
        customRatioY = ratioY;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true));
    }

    void loadAsync(Uri uri, LoadCallback callback) {
        Context context = getContext();
        EXECUTOR.execute(() -> {
            try {
                if (uri == null) throw new IllegalArgumentException("No image address to load");
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Example: a 5000×3000 image gives 5000 at size 1 and 2500 at size 2, both over
                // 2048, so it decodes at inSampleSize 4, 1250 pixels wide.
                while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) throw new IOException("Cannot decode image " + uri);
                main.post(() -> {
                    setBitmap(bitmap);
                    callback.onSuccess();
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(e));
            }
        });
    }

    void cropAsync(CropCallback callback) {
        Bitmap source = mBitmap;
        if (source == null || mImageRect.isEmpty() || mFrameRect.isEmpty()) {
            main.post(() -> callback.onError(new IllegalStateException("No image or crop frame")));
            return;
        }
        // A 2000-pixel bitmap fitted 1000 pixels wide gives scale 2, so a frame 50 px right of the
        // image edge starts at bitmap x 100. The crop is taken from the possibly downsampled
        // bitmap, unlike the library, which crops from the full source image.
        float scale = source.getWidth() / mImageRect.width();
        int x = clamp(Math.round((mFrameRect.left - mImageRect.left) * scale), 0, source.getWidth() - 1);
        int y = clamp(Math.round((mFrameRect.top - mImageRect.top) * scale), 0, source.getHeight() - 1);
        int w = clamp(Math.round(mFrameRect.width() * scale), 1, source.getWidth() - x);
        int h = clamp(Math.round(mFrameRect.height() * scale), 1, source.getHeight() - y);
        EXECUTOR.execute(() -> {
            try {
                Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
                main.post(() -> callback.onSuccess(cropped));
            } catch (RuntimeException e) {
                main.post(() -> callback.onError(e));
            }
        });
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        layoutImage();
    }

    /** Fits the bitmap in the view, centred, and resets the frame. */
    private void layoutImage() {
        mImageRect.setEmpty();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap != null && vw > 0 && vh > 0) {
            float scale = Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            float left = getPaddingLeft() + (vw - w) / 2f;
            float top = getPaddingTop() + (vh - h) / 2f;
            mImageRect.set(left, top, left + w, top + h);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(left - getPaddingLeft(), top - getPaddingTop());
            setImageMatrix(m);
        }
        resetFrame();
    }

    /** Width over height of the frame, or 0 when free. */
    private float ratio() {
        switch (mCropMode) {
            case SQUARE: return 1f;
            case RATIO_3_4: return 3f / 4f;
            case RATIO_4_3: return 4f / 3f;
            case RATIO_9_16: return 9f / 16f;
            case CUSTOM: return customRatioY == 0 ? 0f : customRatioX / customRatioY;
            default: return 0f;
        }
    }

    /** The largest frame of the mode's ratio centred in the image. */
    private void resetFrame() {
        float ratio = ratio();
        if (mImageRect.isEmpty()) {
            mFrameRect.setEmpty();
        } else if (ratio == 0f) {
            mFrameRect.set(mImageRect);
        } else {
            float w = mImageRect.width();
            float h = w / ratio;
            if (h > mImageRect.height()) {
                h = mImageRect.height();
                w = h * ratio;
            }
            float cx = mImageRect.centerX();
            float cy = mImageRect.centerY();
            mFrameRect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameRect.isEmpty()) return;
        RectF f = mFrameRect;
        canvas.drawRect(0, 0, getWidth(), f.top, overlayPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, overlayPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, overlayPaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrameRect.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragTarget = hitTarget(x, y);
                lastX = x;
                lastY = y;
                if (dragTarget >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragTarget >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragTarget == 0) {
                    moveFrame(x - lastX, y - lastY);
                } else if (dragTarget > 0) {
                    dragCorner(dragTarget, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTarget = -1;
                return true;
            default:
                return false;
        }
    }

    private int hitTarget(float x, float y) {
        RectF f = mFrameRect;
        float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) return i + 1;
        }
        return f.contains(x, y) ? 0 : -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(mImageRect.left - mFrameRect.left, Math.min(mImageRect.right - mFrameRect.right, dx));
        dy = Math.max(mImageRect.top - mFrameRect.top, Math.min(mImageRect.bottom - mFrameRect.bottom, dy));
        mFrameRect.offset(dx, dy);
    }

    /** Moves one corner to the touch, keeping the opposite corner fixed and the mode's ratio. */
    private void dragCorner(int corner, float x, float y) {
        boolean right = corner == 2 || corner == 3;
        boolean bottom = corner == 3 || corner == 4;
        float fixedX = right ? mFrameRect.left : mFrameRect.right;
        float fixedY = bottom ? mFrameRect.top : mFrameRect.bottom;
        float maxW = right ? mImageRect.right - fixedX : fixedX - mImageRect.left;
        float maxH = bottom ? mImageRect.bottom - fixedY : fixedY - mImageRect.top;
        float min = Math.min(minFrameSize, Math.min(maxW, maxH));
        float w = Math.max(min, Math.min(maxW, right ? x - fixedX : fixedX - x));
        float h = Math.max(min, Math.min(maxH, bottom ? y - fixedY : fixedY - y));
        if (w <= 0f || h <= 0f) return;
        float ratio = ratio();
        if (ratio > 0f) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = right ? fixedX : fixedX - w;
        float top = bottom ? fixedY : fixedY - h;
        mFrameRect.set(left, top, left + w, top + h);
    }
}
