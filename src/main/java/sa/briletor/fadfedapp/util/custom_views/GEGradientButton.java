/*
 * Button whose background is a StateListDrawable of two gradient drawable resources. Only the
 * corner radius comes from the GEButton XML attributes, or from a dimension resource by default;
 * the colors come from the resources themselves. Construction from XML first applies the custom
 * font, then reads the theme colors and the attributes, and finally installs the background while
 * keeping the existing padding. Pressed, focused and selected states share the pressed gradient,
 * and every other state uses the normal one.
 */
package sa.briletor.fadfedapp.util.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

public class GEGradientButton extends AppCompatButton {

	private int themePrimaryColor;
	private int themePrimaryDarkColor;

	private String mNormalText;
	private StateListDrawable mNormalDrawable;
	private float cornerRadius;
	private Context context;

	public GEGradientButton(final Context context) {
		super(context);
	}

	public GEGradientButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(this, context, attrs);
	}

	public GEGradientButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(this, context, attrs);
	}

	private void init(final TextView view, final Context context, final AttributeSet set){
		// The font comes from the CustomFont attribute; CustomFontHelper returns early when no
		// font name is set.
		CustomFontHelper.setCustomFont(view, context, set);
		// With a null AttributeSet, no states are added and the list stays empty.
		mNormalDrawable = new StateListDrawable();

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
		// Setting a background can replace the padding with the drawable's own padding, so it is
		// saved here and restored after.
		int pL = getPaddingLeft();
		int pT = getPaddingTop();
		int pR = getPaddingRight();
		int pB = getPaddingBottom();

		// setBackground is called directly, which needs API 16 or later; there is no fallback for
		// older versions.
		setBackground(drawable);
		setPadding(pL, pT, pR, pB);
	}

	private void initAttributes(final Context context, final AttributeSet attrs) {
		// The context is stored here rather than in init, so getDrawable only has a context on the
		// path where attributes exist.
		this.context = context;
		final TypedArray styleable = getTypedArray(context, attrs, R.styleable.GEButton);
		if (styleable == null) {
			return;
		}

		try {
			// index 2: corner radius attribute of GEButton
			cornerRadius =  styleable.getDimension(2, getDimension(R.dimen.corner_radius));

			// The corner radius is read before this line because the builders use it. The empty
			// catch-all state is added last, since the list matches entries in insertion order.
			mNormalDrawable.addState(new int[]{ android.R.attr.state_pressed }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{ android.R.attr.state_focused }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{ android.R.attr.state_selected }, createPressedDrawable(styleable));
			mNormalDrawable.addState(new int[]{}, createNormalDrawable(styleable));
		} finally {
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
		// mutate() keeps the radius change from affecting other users of the same gradient
		// resource.
		GradientDrawable gradientDrawable = (GradientDrawable) getDrawable(R.drawable.gradient_button_pressed).mutate();
		gradientDrawable.setCornerRadius(getCornerRadius());
		return gradientDrawable;
	}

	private int getDefaultThemeColor(Context context, int attr) {
		// With a resource id of 0, the attribute is read from the context's theme; a missing
		// attribute yields 0.
		TypedArray arr = context.obtainStyledAttributes(new TypedValue().data, new int[] { attr });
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
		GradientDrawable gradientDrawable = (GradientDrawable) getDrawable(R.drawable.gradient_button_normal).mutate();
		gradientDrawable.setCornerRadius(getCornerRadius());
		gradientDrawable.invalidateSelf();
		return gradientDrawable;
	}


}
