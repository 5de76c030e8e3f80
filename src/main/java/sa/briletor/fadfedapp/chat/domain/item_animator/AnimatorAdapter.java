/*
 * Wraps another RecyclerView adapter and forwards view creation, binding, counts, view types, IDs
 * and observer registration to it, so it can stand in for that adapter. After each bind it
 * compares the position with the highest one animated so far. Only a higher position plays the
 * subclass's animators together with a fade from transparent to opaque. That highest position only
 * grows, so items revealed while scrolling down animate once and items scrolled back into view do
 * not.
 */
package sa.briletor.fadfedapp.chat.domain.item_animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a RecyclerView adapter and plays a subclass's animators, with a fade in, on each item the
 * first time it is bound below the items already shown.
 */
public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final String ALPHA = "alpha";

    private final RecyclerView.Adapter<T> mAdapter;
    private final RecyclerView mRecyclerView;
    /**
     * Starts at -1 so position 0 animates on its first bind. Example: after positions 0 to 5
     * animate, rebinding position 3 fails 3 > 5 and shows no animation.
     */
    private int mLastAnimatedPosition = -1;

    public AnimatorAdapter(final RecyclerView.Adapter<T> adapter, final RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        // Matches the wrapped adapter's stable-ID setting so its getItemId values are treated the
        // same way. RecyclerView rejects this change once observers are registered, which is why
        // it happens in the constructor.
        setHasStableIds(adapter.hasStableIds());
    }

    /** The animators to play on an item's view as it appears. */
    @NonNull
    public abstract Animator[] getAnimators(@NonNull View view);

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(AnimatorUtil.concatAnimators(getAnimators(holder.itemView),
                    ObjectAnimator.ofFloat(holder.itemView, ALPHA, 0.f, 1.f)));
            set.start();
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Observers are also registered on the wrapped adapter, so its own notify calls reach the
        // RecyclerView directly.
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mAdapter.unregisterAdapterDataObserver(observer);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
