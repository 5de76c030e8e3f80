/*
 * Draws a single-color, anti-aliased, filled rounded rectangle that covers the drawable's bounds,
 * with the corner radius fixed at construction. Alpha and color filter changes go to the one Paint
 * and trigger a redraw.
 */
package sa.briletor.fadfedapp.util.custom_views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public class DotDrawable extends Drawable {

	private float mRadius;
	private Paint mPaint;
	private final float cornerRadius;

	public DotDrawable(@ColorInt int color, float radius, float cornerRadius) {
		this.cornerRadius = cornerRadius;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(color);
		mRadius = radius;
	}

	@Override
	public void draw(Canvas canvas) {
		// The rectangle is rebuilt from the current bounds on every draw, so it follows any later
		// setBounds call.
		Rect bounds = getBounds();
		RectF rect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
		// The same radius is used on both axes, giving circular corners.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// The rounded corners leave the bounds' corners unpainted, and alpha can be lowered, so
		// the drawable reports itself as translucent.
		return PixelFormat.TRANSLUCENT;
	}

	public void setRadius(float radius) {
		mRadius = radius;
		invalidateSelf();
	}
}
