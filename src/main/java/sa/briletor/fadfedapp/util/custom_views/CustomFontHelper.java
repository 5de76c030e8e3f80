/*
 * Applies a custom typeface to a TextView, taking the font name either from the view's XML
 * attributes or directly, and fetching the Typeface through FontCache. A null name or a null font
 * from FontCache leaves the view's current typeface unchanged.
 */
package sa.briletor.fadfedapp.util.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

public class CustomFontHelper {

    public static void setCustomFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // Index 0 is the first attribute of the CustomFont styleable; it is null when the
        // attribute is not set in XML.
        String fontName = a.getString(0);
        setCustomFont(view, fontName, context);
        a.recycle();
    }

    public static void setCustomFont(TextView view, String fontName, Context context) {
        if(fontName == null) {
            return;
        }
        Typeface customFont = FontCache.getFont(context, fontName);
        if (customFont != null) {
            view.setTypeface(customFont);
        }
    }

}
