/*
 * Draws one vertical line down the horizontal center of the view and reveals it from top to
 * bottom. init builds the paint and path from the width and height recorded during measurement,
 * then starts an ObjectAnimator that drives the phase property from 1 to 0 over 500 ms. Each
 * animation step reaches setPhase, which swaps in a new dash effect and redraws. init must run
 * before the first draw or setPhase call, since paint and path are only created there.
 */
package fadfed.onboarding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PathView extends View {
    int width,height;

    public PathView(Context context) {
        super(context);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stroke width in pixels; the round cap extends each visible end by half of it.
     */
    private float STROKE_WIDTH = 5f;

    Paint paint;
    Path path ;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the fields in step when the final size differs from the measure spec.
        width=w;
        height=h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the spec sizes for init; before any measure pass both fields are 0, so a path
        // built then has zero length.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width,height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void init(){

        paint = new Paint();
        paint.setColor(Color.parseColor("#7ed321"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();
        path.moveTo(width/2,0);
        path.lineTo(width/2,height);

        PathMeasure measure = new PathMeasure(path, false);
        // Get the length of the path
        length = measure.getLength();

        float[] intervals = new float[]{length,length};
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 1.0f,0.0f);
        animator.setDuration(500);
        animator.start();

    }
    /**
     * The animator reaches this setter by name through its "phase" property, so the name must stay
     * setPhase.
     */
    public void setPhase(float phase) {
        Log.d("pathview","setPhase called with:"+String.valueOf(phase));
        paint.setPathEffect(createPathEffect(length, phase, 0.0f));
        invalidate();//will calll onDraw
    }
    float length;
    /**
     * Dash and gap both equal the path length, and the phase shifts the pattern by phase times
     * length. For length 300 and phase 0.5 the offset is 150, so the top 150 px are drawn. At
     * phase 1 the whole path falls in the gap, and at phase 0 it falls wholly in the dash.
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        return new DashPathEffect(new float[] { pathLength, pathLength },
                Math.max(phase * pathLength, offset));
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path,paint);

    }
}
