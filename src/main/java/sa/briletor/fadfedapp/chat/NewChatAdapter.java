/*
 * Feeds a Realm-backed list of chat messages to a RecyclerView. Both view-holder creation and
 * binding go to ViewHolderFactory, using each message's own view type. The Realm base adapter is
 * built with auto-update on, so collection changes refresh the list without manual notify calls.
 * Premium flags for both users are read once, at construction. stopMediaPlayback stops the player,
 * and setDownloadMediaId stores an id and then redraws every row.
 */
package sa.briletor.fadfedapp.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.chat.viewholder.ViewHolderFactory;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class NewChatAdapter extends RealmRecyclerViewAdapter<ChatMessage, RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    /**
     * Binding and view types read this field, while getItemCount reads the base adapter's
     * getData().
     */
    private @Nullable OrderedRealmCollection<ChatMessage> data;
    private Context mCtx;
    private MessageEventListner messageEventListner;
    private MediaPlayer mp;
    private boolean isMediaPrepaired, isSeekingManually;
    private Handler seekHandler;
    private String mediaPlayingMessage;
    private Runnable seekRunnable;


    boolean isUserPremium, isOtherUserPremium;

    private String downloadMessageId;

    public NewChatAdapter(@Nullable OrderedRealmCollection<ChatMessage> data, MessageEventListner messageEventListner,
                          Context context) {
        // Passing true makes the base adapter listen to the Realm collection and notify the
        // RecyclerView when it changes.
        super(data, true);
        this.data = data;
        this.messageEventListner = messageEventListner;
        this.mCtx = context;
        // Premium state is sampled once here, so later changes only show up in a newly built
        // adapter.
        isUserPremium = GeneralUtils.isUserPremium(mCtx);

        isOtherUserPremium = GeneralUtils.isOtherUserPremium(mCtx);
        this.downloadMessageId = null;
        setHasStableIds(false);

    }

    /**
     * Callbacks the host screen supplies for message actions and queries.
     */
    public interface MessageEventListner {
        void onMessageCopied(ChatMessage message);

        void onResend(int index, ChatMessage message);

        void onDelete(int index, ChatMessage message);

        void openImageFulScreen(ChatMessage message);

        void openSecretImageFull(ChatMessage message, boolean shouldViewSentNow);

        void onAdRequestAction(int index, ChatMessage message);

        String getUserName();

        void hideKeyboard();

        void setAllMessageSeen(String otherUserId);

        boolean isWritePermission();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position is looked up directly in the field; the factory chooses the layout-specific
        // setup from the message and the holder's type.
        ViewHolderFactory.setupBindViewHolder(data.get(position), holder);
    }


    /**
     * An image, or a video whose destruct counter is above zero, counts as secret only with a
     * positive duration. For example, a video with counter 0 and duration 5 is not secret, and an
     * image with duration 0 is not secret either.
     */
    private boolean isSecretMedia(ChatMessage message) {

        return (((message.isImage()) || (message.isVideo() && message.getDestructVideoCounter() > 0)) &&
                message.getDuration() > 0);
    }

    private void addClickListnerOnAdRequestElement(View ad_request_element, final int position) {
        ad_request_element.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the listener was attached, so the reported index
                // is that one. With no listener, clicks are ignored.
                if (messageEventListner != null)
                    messageEventListner.onAdRequestAction(position, data.get(position));
            }
        });
    }

    private void progressBarVisibility(ProgressBar progressBar, boolean show) {
        // A null bar is skipped. Hiding uses GONE, so the bar also stops taking layout space.
        if (progressBar != null)
            progressBar.setVisibility(show ?
                    View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null collection, or one whose Realm is no longer valid, reports zero rows, so no bind
        // or view-type lookup touches it.
        if (getData() != null && getData().isValid()) {
            return getData().size();
        } else {
            return 0;
        }


    }


    @Override
    public int getItemViewType(int position) {

        // The single object is checked as well as the collection, since a deleted Realm object can
        // become invalid while its position is still asked for.
        if (data != null
                && data.isValid()
                && data.get(position).isValid()) {
            return data.get(position).getItemViewType();
        } else {
            // view type used for invalid or missing messages
            return 15;
        }


    }

    public void stopMediaPlayback() {
        // The player is stopped and released only when it exists and is currently playing; an
        // exception from either call is printed and swallowed.
        if (mp != null)
            if (mp.isPlaying())
                try {
                    mp.stop();
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

    }

    public void setDownloadMediaId(String downloadMessageId) {
        this.downloadMessageId = downloadMessageId;
        // Rebinds every row so holders can pick up the new id.
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; stable ids are turned off in the constructor.
        return position;
    }

}
