/*
 * Shows the emoji from R.array.photo_editor_emoji in a five-column grid with an inline adapter.
 * Each cell displays the entry after EmojiUtils.convertEmoji turns it into displayable text, but a
 * tap passes the raw array entry to the host PhotoEditorActivity.
 */
package com.ixvivel;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

/**
 * The old photo editor's emoji page: a grid of R.array.photo_editor_emoji. A tap hands the entry
 * to PhotoEditorActivity.addEmoji.
 */
public class EmojiFragment extends Fragment {

    public RecyclerView emojiRecyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_photo_edit_emoji, container, false);
        final String[] emojis = getResources().getStringArray(R.array.photo_editor_emoji);
        emojiRecyclerView = rootView.findViewById(R.id.fragment_main_photo_edit_emoji_rv);
        // Five cells per row; the array's length sets how many rows there are.
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        emojiRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // hold the inflated cell.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_photo_edit_emoji_item_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The raw entry is captured here for the click handler, while the cell shows its
                // converted form.
                final String emoji = emojis[position];
                ((TextView) holder.itemView.findViewById(R.id.fragment_photo_edit_emoji_tv))
                        .setText(sa.briletor.fadfedapp.ui.photo_editor.utils.EmojiUtils.INSTANCE.convertEmoji(emoji));
                // The cast assumes the host is PhotoEditorActivity; any other host throws
                // ClassCastException on tap.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PhotoEditorActivity) getActivity()).addEmoji(emoji);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return emojis.length;
            }
        });
        return rootView;
    }
}
