/*
 * An AppCompatButton with only the three standard view constructors, each passing straight to the
 * superclass, so layouts can inflate it with or without a style attribute.
 */
package utils;

import android.content.Context;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The home screen's start-chat button.
 */
public class FadfedHomeButton extends AppCompatButton {

    public FadfedHomeButton(Context context) {
        super(context);
    }

    public FadfedHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadfedHomeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
