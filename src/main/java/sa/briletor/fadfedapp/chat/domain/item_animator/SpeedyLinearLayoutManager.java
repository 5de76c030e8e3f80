/*
 * LinearLayoutManager whose smooth scrolls run at a fixed pace derived from a time per inch,
 * independent of distance. smoothScrollToPosition builds a fresh scroller for each call, takes the
 * direction from this manager and starts it toward the target.
 */
package sa.briletor.fadfedapp.chat.domain.item_animator;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * helper class for animator to control linear layout speed and offset
 */

public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Time to scroll one inch; a larger value gives a slower scroll.
     */
    private static final float MILLISECONDS_PER_INCH = 200f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from this manager, so orientation and reverseLayout are
                // honoured.
                return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This controls the scrolling speed
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. For example, at 400 dpi this is 200/400 = 0.5 ms
                // per pixel, so scrolling 1000 px takes about 500 ms.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }

        };

        // The target must be set before the scroller is started.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

}
