/* Stand-in for io.realm.RealmRecyclerViewAdapter (io.realm:android-adapters, not served): a
 * RecyclerView adapter over a stored collection that redraws after each committed write when
 * autoUpdate is on. */
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final Runnable listener = this::notifyDataSetChanged;
    @Nullable
    private OrderedRealmCollection<T> adapterData;
    private int attached;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    /**
     * The updateOnModification argument is dropped here, so every committed write redraws the
     * whole list. The library adapter instead sends per-row change notifications and, when the
     * flag is false, skips changes to existing rows.
     */
    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate,
                                    boolean updateOnModification) {
        this(data, autoUpdate);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && attached++ == 0) Realm.store().addListener(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && --attached == 0) Realm.store().removeListener(listener);
    }

    @Override
    public int getItemCount() {
        return adapterData == null || !adapterData.isValid() ? 0 : adapterData.size();
    }

    @Nullable
    public T getItem(int index) {
        return adapterData == null || !adapterData.isValid() || index < 0 || index >= adapterData.size()
                ? null : adapterData.get(index);
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        adapterData = data;
        notifyDataSetChanged();
    }
}
