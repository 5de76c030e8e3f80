/* Stand-in for the DrawView library's view (not served here): records finger strokes (drawn or
 * erasing) with their colour and width, draws them on a transparent layer, undoes the last one,
 * and captures them as a bitmap. */
package com.byox.drawview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byox.drawview.enums.DrawingCapture;
import com.byox.drawview.enums.DrawingMode;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    public interface OnDrawViewListener {
        void onStartDrawing();

        void onEndDrawing();

        void onClearDrawing();

        void onRequestText();

        void onAllMovesPainted();
    }

    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke active;
    private DrawingMode drawingMode = DrawingMode.DRAW;
    private int drawColor = Color.BLACK;
    private int drawWidth = 10;
    private OnDrawViewListener listener;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView setDrawingMode(DrawingMode mode) {
        drawingMode = mode;
        return this;
    }

    public DrawView setDrawColor(int color) {
        drawColor = color;
        return this;
    }

    public DrawView setDrawWidth(int width) {
        drawWidth = width;
        return this;
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        this.listener = listener;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    /** Removes the last stroke; false when there is none. */
    public boolean undo() {
        if (strokes.isEmpty()) return false;
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    /** Element 0 is an ARGB bitmap of the strokes at the view's size, transparent elsewhere;
     * element 1 its format, "PNG". */
    public Object[] createCapture(DrawingCapture capture) {
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return new Object[] {bitmap, "PNG"};
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(drawWidth);
        if (drawingMode == DrawingMode.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(drawColor);
        }
        return paint;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A separate layer, so eraser strokes clear earlier strokes and not what lies beneath.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawStrokes(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = new Stroke(newPaint());
                active.path.moveTo(x, y);
                // A tap draws a dot.
                active.path.lineTo(x + 0.1f, y);
                strokes.add(active);
                if (listener != null) listener.onStartDrawing();
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null) active.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active != null) {
                    active.path.lineTo(x, y);
                    active = null;
                    if (listener != null) listener.onEndDrawing();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
