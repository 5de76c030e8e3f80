/*
 * Gives AnimatorAdapter one animator per item view, which slides the view up from 50 pixels below
 * its resting place to that place in 50 milliseconds.
 */
package sa.briletor.fadfedapp.chat.domain.item_animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Slides items in from below.
 */

public class SlideInUpAnimatorAdapter<T extends RecyclerView.ViewHolder> extends AnimatorAdapter<T> {

    private static final String TRANSLATION_Y = "translationY";

    /**
     * Constructor
     * @param adapter   RecyclerView.Adapter
     * @param recyclerView The RecyclerView which is controlled by the adapter
     */
    public SlideInUpAnimatorAdapter(final RecyclerView.Adapter<T> adapter, final RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    @NonNull
    @Override
    public Animator[] getAnimators(@NonNull final View view) {
        // translationY is in pixels, so the start offset is 50 px on any screen density.
        final Animator[] animators = new Animator[] { ObjectAnimator.ofFloat(view, TRANSLATION_Y, 50.f, 0.f) };
        animators[0].setDuration(50);
        // A null interpolator makes the motion linear.
        animators[0].setInterpolator(null);
        return animators;
    }
}
