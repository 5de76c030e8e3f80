/* Stand-in for the ExpansionPanel library's header (not served here): a tap toggles the
 * ExpansionLayout that follows it in its parent (the library links the two by an attribute). */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    private void toggle() {
        ViewGroup parent = (ViewGroup) getParent();
        int next = parent == null ? -1 : parent.indexOfChild(this) + 1;
        if (next <= 0 || next >= parent.getChildCount() || !(parent.getChildAt(next) instanceof ExpansionLayout)) return;
        ExpansionLayout layout = (ExpansionLayout) parent.getChildAt(next);
        View content = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
        if (content == null) return;
        if (content.getVisibility() == VISIBLE) {
            layout.collapse(true);
        } else {
            layout.expand(true);
        }
    }
}
