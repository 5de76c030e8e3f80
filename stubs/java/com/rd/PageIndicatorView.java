/* Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served here): one dot per
 * page of the ViewPager, the current page's filled, redrawn as the pager moves. */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Measures four radii per page plus padding, and draws the dots centred. At each draw it reads the
 * count and the selection from the attached pager.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3f * getResources().getDisplayMetrics().density;
        selected.setColor(Color.WHITE);
        unselected.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        if (pager != null) pager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    /** The page whose dot is filled. */
    private int getSelection() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private int count() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Left empty, so the filled dot jumps on selection, unlike the library, which animates it as
     * the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + count() * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float spacing = radius * 4;
        float startX = (getWidth() - spacing * count) / 2f + spacing / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, getHeight() / 2f, radius, i == getSelection() ? selected : unselected);
        }
    }
}
