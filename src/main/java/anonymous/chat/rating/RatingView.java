/*
 * A FrameLayout that inflates the rating bar layout and hides its blockCount badge once ABManager
 * reports the rating banner as checked. viewClicked stores that flag, and the badge hides on the
 * next invalidate or when a new view is built.
 */
package anonymous.chat.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import sa.briletor.fadfedapp.R;

public class RatingView extends FrameLayout {
    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RatingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.rating_bar_view, null);
        addView(view);
        checkNotification(view);
    }


    /**
     * INVISIBLE keeps the badge's space in the layout. When called with this, findViewById
     * searches the inflated child.
     */
    private void checkNotification(View view) {
        if (ABManager.get().isRatingbannerChecked(getContext())) {
            view.findViewById(R.id.blockCount).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-checks the stored flag on each invalidate, before the normal redraw request.
     */
    @Override
    public void invalidate() {
        checkNotification(this);
        super.invalidate();
    }

    /**
     * Only stores the flag, and the badge stays visible until the next invalidate.
     */
    public void viewClicked() {
        ABManager.get().setRatingBannerChecked(getContext());
    }
}
