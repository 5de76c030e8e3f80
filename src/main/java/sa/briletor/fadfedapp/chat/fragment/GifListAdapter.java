/*
 * Binds Tenor search results to grid cells, loading each small GIF thumbnail with Glide and
 * reporting taps by list position. The list is held by reference, so GifFragment's clear and
 * addAll on that same list, followed by notifyDataSetChanged, are what change the grid. The tap
 * listener is optional and set after construction; taps before it is set are only logged.
 */
package sa.briletor.fadfedapp.chat.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvavan.tenor.callback.TenorModel;

import java.util.List;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;

class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.MyViewHolder> {
    private String TAG = GifListListner.class.getSimpleName();
    /**
     * Same list instance the fragment passes in; its size and contents follow the fragment's
     * edits.
     */
    private List<TenorModel.Results> gifsList;
    private Context mCtx;
    private GifListListner gifListListner;

    public GifListAdapter(List<TenorModel.Results> gifsList, Context mCtx) {
        this.gifsList = gifsList;
        this.mCtx = mCtx;
    }

    public void setGifListner(GifListListner gifListListner) {
        this.gifListListner = gifListListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_giphy_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int itemPosition) {
        TenorModel.Results results = gifsList.get(itemPosition);


        // Thumbnails skip both memory and disk caches, so every bind fetches the GIF again from
        // its URL.
        GlideApp.with(mCtx)
                .load(results.media.get(0).tinygif.url)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its normal failure handling; the
                        // spinner stays visible for a failed thumbnail.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The spinner is hidden once the image is ready; returning false still
                        // lets Glide put the image into the view.
                        holder.getProgressBar().setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.getGifThumbnailView());

        // The position is captured at bind time and passed to the listener, which indexes the
        // shared list with it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifListListner != null)
                    gifListListner.onGifSelected(itemPosition);
                else
                    Log.e(TAG, "Listner is not set, try setting listAdapter.setGifListner(listner)");
            }
        });

    }

    @Override
    public int getItemCount() {
        return gifsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView gifThumbnailView;
        private ProgressBar progressBar;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            gifThumbnailView = itemView.findViewById(R.id.gifThumbnailView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        public ImageView getGifThumbnailView() {
            return gifThumbnailView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }

    /**
     * Receives the list index of a tapped thumbnail.
     */
    public interface GifListListner {
        void onGifSelected(int position);
    }
}
