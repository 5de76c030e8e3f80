/*
 * Shows MediaModel rows in a RecyclerView, each inflated from one item layout and set up according
 * to its layoutType. The camera and media tiles show a label and icon and call the matching
 * MediaListListner method. LOADING rows show a spinner. Every other row loads its local file as a
 * Glide thumbnail and, on click, reports the path as a video or an image. The list is read
 * directly on every bind and count, without a copy.
 */
package com.media.share;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.media.share.data.MediaModel;

import java.util.List;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;

class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MyViewHolder> {

    private String TAG = MediaListAdapter.class.getSimpleName();
    private List<MediaModel> mediaList;
    private Context mCtx;
    /**
     * Receives every row click; it is not null-checked, so a null listener fails on the first
     * click of a tile or thumbnail.
     */
    private MediaListListner listner;

    public MediaListAdapter(List<MediaModel> mediaList, Context mCtx, MediaListListner listner) {
        this.mediaList = mediaList;
        this.mCtx = mCtx;
        this.listner = listner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_media_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MediaModel media = mediaList.get(position);

        // Each branch sets only the views it uses and hides the rest. Title and icon are never set
        // back to VISIBLE here, so the tiles rely on the layout's initial visibility in a freshly
        // created holder.
        if (media.layoutType == MediaModel.LayoutTypes.CAMERA_ICON) {
            holder.title.setText(mCtx.getResources().getString(R.string.cameraIcon));
            holder.mediaIcon.setImageResource(R.drawable.ic_camera_media_list);
            holder.progressBar.setVisibility(View.GONE);
            holder.mediaImage.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listner.onCameraIconClicked();
                }
            });
        } else if (media.layoutType == MediaModel.LayoutTypes.MEDIA_ICON) {
            holder.title.setText(mCtx.getResources().getString(R.string.mediaIcon));
            holder.mediaIcon.setImageResource(R.drawable.ic_media_list);
            holder.progressBar.setVisibility(View.GONE);
            holder.mediaImage.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listner.onMediaIconClicked();
                }
            });
        } else if (media.layoutType == MediaModel.LayoutTypes.LOADING) {
            // LOADING rows get no click listener of their own.
            holder.title.setVisibility(View.GONE);
            holder.mediaIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.mediaImage.setVisibility(View.INVISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.mediaIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.mediaImage.setVisibility(View.VISIBLE);
            holder.mediaImage.setImageResource(R.drawable.ic_logo_premium);
            // Glide loads the local file centre-cropped, keeping the memory cache on and caching
            // only the final transformed image on disk.
            GlideApp.with(mCtx)
                    .load(media.mediaLocalUrl)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.mediaImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is read at click time from the captured model. VIDEO rows call
                    // onVideoClicked, and every other thumbnail row calls onImageClicked, both
                    // with mediaLocalUrl.
                    if (media.layoutType == MediaModel.LayoutTypes.VIDEO) {
                        listner.onVideoClicked(media.mediaLocalUrl);
                    } else {
                        listner.onImageClicked(media.mediaLocalUrl);
                    }
                }
            });
        }
        // The play overlay is shown only for VIDEO rows and hidden for all others, whatever branch
        // ran above.
        if(media.layoutType == MediaModel.LayoutTypes.VIDEO){
            holder.playIcon.setVisibility(View.VISIBLE);
        }else{
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each position its own view type, so RecyclerView reuses a
        // holder only at the same position. For example, the holder built for position 0 is never
        // bound to position 3.
        return position;
    }

    /**
     * Row callbacks; the two path methods receive the row's mediaLocalUrl unchanged.
     */
    public interface MediaListListner {
        void onCameraIconClicked();

        void onMediaIconClicked();

        void onImageClicked(String imgPath);

        void onVideoClicked(String videoPath);
    }

    /**
     * Looks up the five child views once per inflated row. Four of them have getters; playIcon is
     * reached only through its field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mediaImage, playIcon;
        private ImageView mediaIcon;
        private ProgressBar progressBar;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            mediaImage = view.findViewById(R.id.mediaView);
            playIcon = view.findViewById(R.id.playIcon);
            mediaIcon = view.findViewById(R.id.mediaIcon);
            progressBar = view.findViewById(R.id.progressBar);
            title = view.findViewById(R.id.titleView);
        }

        public ImageView getMediaImage() {
            return mediaImage;
        }

        public ImageView getMediaIcon() {
            return mediaIcon;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getTitle() {
            return title;
        }
    }
}
