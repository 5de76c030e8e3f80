/*
 * Button whose background is a StateListDrawable built from two drawable resources. They are
 * tinted with colors and a corner radius from the GEButton XML attributes, falling back to the
 * theme's primary and primary-dark colors and a dimension resource. Only the constructors that
 * take an AttributeSet run init. init stores the context, reads the theme colors, reads the
 * attributes, then installs the background while keeping the existing padding. Pressed, focused
 * and selected states share one look, and every other state uses the normal look.
 */
package sa.briletor.fadfedapp.util.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

public class GEFabLoader extends AppCompatButton {

	private int themePrimaryColor;
	private int themePrimaryDarkColor;

	private String mNormalText;
	private StateListDrawable mNormalDrawable;
	private float cornerRadius;
	private Context context;

	public GEFabLoader(final Context context) {
		super(context);
	}

	public GEFabLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(this, context, attrs);
	}

	public GEFabLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(this, context, attrs);
	}

	private void init(final TextView view, final Context context, final AttributeSet set){
		// The context is stored first because getDrawable resolves resources through it while the
		// attributes are read.
		this.context = context;
		// The list starts empty; with a null AttributeSet no states are added, and the background
		// stays blank.
		mNormalDrawable = new StateListDrawable();

		// Theme colors are read before the attributes because both drawable builders use them as
		// color defaults.
		setupThemeColors(context);

		if (set != null) {
			initAttributes(context, set);
		}

		mNormalText = getText().toString();
		setBackgroundCompat(mNormalDrawable);
	}

	private void setupThemeColors(Context context) {
		themePrimaryColor = getDefaultThemeColor(context, R.attr.colorPrimary);
		themePrimaryDarkColor = getDefaultThemeColor(context, R.attr.colorPrimaryDark);
	}

	@SuppressLint("NewApi")
	private void setBackgroundCompat(final StateListDrawable drawable) {
		// Setting a background can replace the padding with the drawable's own padding, so the
		// current padding is saved and restored afterwards.
		int pL = getPaddingLeft();
		int pT = getPaddingTop();
		int pR = getPaddingRight();
		int pB = getPaddingBottom();

		// setBackground exists from API 16 onward; older versions use setBackgroundDrawable, and
		// the NewApi suppression covers the newer call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(drawable);
		}
		else {
			setBackgroundDrawable(drawable);
		}
		setPadding(pL, pT, pR, pB);
	}

	private void initAttributes(final Context context, final AttributeSet attrs) {
		final TypedArray styleable = getTypedArray(context, attrs, R.styleable.GEButton);
		if (styleable == null) {
			return;
		}

		try {
			// index 2: corner radius attribute of GEButton
			cornerRadius =  styleable.getDimension(2, getDimension(R.dimen.corner_radius));

			// cornerRadius must already be set because the builders read it. A StateListDrawable
			// picks the first matching entry in insertion order, so the empty catch-all state must
			// stay last, or it would hide the pressed look. Each state gets its own mutated copy.
			mNormalDrawable.addState(new int[]{ android.R.attr.state_pressed }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{ android.R.attr.state_focused }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{ android.R.attr.state_selected }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{}, createNormalDrawable(styleable));
		} finally {
			// Recycling in finally releases the array even if a drawable cast or lookup throws.
			styleable.recycle();
		}

	}

	protected TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
		return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
	}

	protected float getDimension(int resourceId) {
		return getResources().getDimension(resourceId);
	}

	private Drawable createPressedDrawable(final TypedArray styleable) {
		// mutate() gives this copy its own state, so changing its radius and color does not alter
		// other users of the resource. The cast requires the resource to be a shape drawable.
		GradientDrawable gradientDrawable = (GradientDrawable) getDrawable(R.drawable.rect_pressed).mutate();
		gradientDrawable.setCornerRadius(getCornerRadius());
		// index 1: pressed color attribute of GEButton
		gradientDrawable.setColor(styleable.getColor(1, themePrimaryDarkColor));
		return gradientDrawable;
	}

	private int getDefaultThemeColor(Context context, int attr) {
		// new TypedValue().data is 0, so the attribute is resolved from the context's theme itself
		// rather than from a style resource.
		TypedArray arr = context.obtainStyledAttributes(new TypedValue().data, new int[] { attr });
		// When the theme lacks the attribute, the color falls back to 0, which is fully
		// transparent black.
		int defaultColor = arr.getColor(0, 0x000000);
		arr.recycle();
		return defaultColor;
	}

	protected Drawable getDrawable(int id) {
		return ContextCompat.getDrawable(context,id);
	}

	protected int getColor(int resourceId) {
		return ResourcesCompat.getColor(getResources(), resourceId, null);
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	private GradientDrawable createNormalDrawable(final TypedArray styleable) {
		GradientDrawable gradientDrawable = (GradientDrawable) getDrawable(R.drawable.rect_normal).mutate();
		gradientDrawable.setCornerRadius(getCornerRadius());
		// index 0: normal color attribute of GEButton
		gradientDrawable.setColor(styleable.getColor(0, themePrimaryColor));
		gradientDrawable.invalidateSelf();
		return gradientDrawable;
	}

}
