/* Stand-in for the ExpansionPanel library's layout (not served here): shows or hides its child,
 * optionally animating its own height. */
package com.github.florent37.expansionpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows or hides its first child, animating its own height between its current height and the
 * child's measured height or zero. Unlike the library's ExpansionLayout, which is a
 * NestedScrollView with expansion listeners, this stub is a FrameLayout and notifies no listeners.
 */
public class ExpansionLayout extends FrameLayout {
    private static final long ANIMATION_MS = 200;

    private ValueAnimator animator;

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand(boolean animated) {
        setExpanded(true, animated);
    }

    public void collapse(boolean animated) {
        setExpanded(false, animated);
    }

    private void setExpanded(boolean expanded, boolean animated) {
        if (animator != null) animator.cancel();
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!animated || params == null || !isLaidOut()) {
            child.setVisibility(expanded ? VISIBLE : GONE);
            return;
        }
        int from = getHeight();
        int to = 0;
        if (expanded) {
            child.setVisibility(VISIBLE);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        int originalHeight = params.height;
        animator = ValueAnimator.ofInt(from, to).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            params.height = (Integer) a.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanded) child.setVisibility(GONE);
                params.height = originalHeight;
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
