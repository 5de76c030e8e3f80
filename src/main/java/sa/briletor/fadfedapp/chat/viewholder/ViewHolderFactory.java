/*
 * Builds and binds RecyclerView holders for chat rows. create inflates a layout from a view type
 * code, and setupBindViewHolder later receives the message together with the holder that create
 * returned. Only two holder classes exist, so every code except OTHER_TEXT_MESSAGE gets the
 * own-text layout.
 */
package sa.briletor.fadfedapp.chat.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;

/**
 * Chat view holder factory
 */
public class ViewHolderFactory {

    /**
     * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
     * parent. For example, viewType 1 yields an OtherTextViewHolder, while viewType 3 falls to the
     * default branch and yields a MyTextViewHolder.
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case RowType.OTHER_TEXT_MESSAGE: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.element_other_text_message, parent, false);
                return new OtherTextViewHolder(view);
            }
            default: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.element_my_text_message, parent, false);
                return new MyTextViewHolder(view);
            }
        }
    }

    public static void setupBindViewHolder(ChatMessage chatMessage, RecyclerView.ViewHolder holder) {

        // The cast below holds because create maps MY_TEXT_MESSAGE (0) to MyTextViewHolder through
        // its default branch; a holder of another class would throw ClassCastException.
        switch (chatMessage.getItemViewType()) {
            case RowType.MY_TEXT_MESSAGE: {
                MyTextViewHolder myTextViewHolder = (MyTextViewHolder) holder;
                break;
            }
        }
    }

    /**
     * Both holders only keep the inflated row view; the holder class is what tells which of the
     * two layouts a row uses.
     */
    public static class MyTextViewHolder extends RecyclerView.ViewHolder {
        public MyTextViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class OtherTextViewHolder extends RecyclerView.ViewHolder {
        public OtherTextViewHolder(View itemView) {
            super(itemView);
        }
    }
}
