package com.ixvivel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose last child is a panel that slides up over the others: expanded it shows whole,
 * collapsed it sits below the bottom edge, hidden it is gone. The scrollable view is the list
 * inside the panel that scrolls while the panel is expanded.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        HIDDEN
    }

    private PanelState panelState = PanelState.COLLAPSED;
    private View scrollableView;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        View panel = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        if (panel == null) return;
        panel.setVisibility(state == PanelState.HIDDEN ? GONE : VISIBLE);
        panel.animate().translationY(state == PanelState.EXPANDED ? 0 : panel.getHeight()).start();
    }
}
