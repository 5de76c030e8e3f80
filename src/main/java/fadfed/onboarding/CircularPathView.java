package fadfed.onboarding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle inside the view, then reveals it around its edge by animating the dash phase,
 * the same way PathView reveals its line.
 */
public class CircularPathView extends View {

    private float STROKE_WIDTH = 5f;

    Paint paint;
    Path path;
    float length;

    public CircularPathView(Context context) {
        super(context);
    }

    public CircularPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the view's size at the time of the call, so it is called once the view is laid out.
     */
    public void start() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#7ed321"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);

        float radius = Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - STROKE_WIDTH);
        path = new Path();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);

        length = new PathMeasure(path, false).getLength();

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.setDuration(500);
        animator.start();
    }

    public void setPhase(float phase) {
        paint.setPathEffect(new DashPathEffect(new float[]{length, length}, Math.max(phase * length, 0.0f)));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
