/*
 * Binds chat messages from a Realm collection to RecyclerView rows, picking a layout for each
 * message type and filling in text, GIFs, image and video thumbnails, voice notes, call entries,
 * delivery-status icons and expired or screen-capture placeholders. onCreateViewHolder inflates a
 * layout from the value getItemViewType returns. onBindViewHolder then works through a long chain
 * of type and flag checks, returning early for collapsed, expired, screen-capture and call rows.
 * One MediaPlayer, Handler and seek Runnable are shared by every voice-note row, so starting a
 * different note releases the old player and redraws the list. User actions leave through
 * MessageEventListner callbacks or as EventBus download and destroy events.
 */
package sa.briletor.fadfedapp.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.media.share.data.MediaEvents;
import com.ixvivel.widget.RealtimeBlurView;
import com.elvavan.tenor.TenorHelper;
import com.elvavan.tenor.callback.TenorModel;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.ConnectionStateManager;
import sa.briletor.fadfedapp.service.events.SecretDestroyEvent;
import sa.briletor.fadfedapp.util.GeneralUtils;

/**
 * Passing true as the second super argument makes the Realm adapter redraw rows by itself when the
 * collection changes. The view type of a row is the message's type number, so the layout choice
 * and the binding branches both key off the same integers.
 */
public class ChatAdapter extends RealmRecyclerViewAdapter<ChatMessage, ChatAdapter.RealmViewHolder> {
    /**
     * Read once in the constructor; onCreateViewHolder uses these to choose premium or plain
     * layouts, so a later change of premium state does not reach holders that are already
     * inflated.
     */
    boolean isUserPremium = false;
    boolean isOtherUserPremium = false;
    private String TAG = getClass().getSimpleName();
    @Nullable
    private OrderedRealmCollection<ChatMessage> data;
    private MessageEventListner messageEventListner;
    /**
     * The one player for all voice notes; null when nothing is loaded, and rebuilt by
     * playPauseAudio after any release.
     */
    private MediaPlayer mp;
    /**
     * Created together with seekRunnable whenever playPauseAudio finds mp null; the runnable
     * writes into the holder and message of the call that created it.
     */
    private Handler seekHandler;
    private Runnable seekRunnable;
    /**
     * True only while the user drags a seek bar, so onProgressChanged seeks the player for drags
     * but not for the progress the seek runnable sets every 100 ms.
     */
    private boolean isSeekingManually;
    /**
     * refId of the message whose file was last given to mp; playPauseAudio compares it with the
     * tapped message to decide whether the old player must be torn down.
     */
    private String mediaPlayingMessage;
    /**
     * Set in the prepared listener and cleared whenever the player is released; it guards every
     * read of position or duration from mp.
     */
    private boolean isMediaPrepaired;
    private Handler touchHandler;
    private Runnable touchRunnable;
    private Context mCtx;

    /**
     * refId of the message whose media download is running, set through setDownloadMediaId. A
     * matching row without a local file shows blur and a spinner, and checkDowloadIconLogic keeps
     * its download button hidden.
     */
    private String downloadMessageId;

    /**
     * Premium flags are fetched here through GeneralUtils and reused for every row;
     * downloadMessageId starts empty, so no row shows a download spinner at first.
     */
    public ChatAdapter(@Nullable OrderedRealmCollection<ChatMessage> data, MessageEventListner listner, Context mContext) {
        super(data, true);
        this.data = data;
        messageEventListner = listner;
        mCtx = mContext;
        isUserPremium = GeneralUtils.isUserPremium(mCtx);
        isOtherUserPremium = GeneralUtils.isOtherUserPremium(mCtx);
        downloadMessageId = null;
        // Ids are not stable, although getItemId returns the position.
        setHasStableIds(false);
        Log.i(TAG, "ChatAdapter Created");
    }

    @Override
    public RealmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int chatViewLayout = R.layout.element_enable_call;

        switch (viewType) {
            case 0:
                chatViewLayout = isUserPremium ? R.layout.my_message_new_premium : R.layout.my_message_new;
                break;
            case 1:
                chatViewLayout = isOtherUserPremium ? R.layout.other_message_new_premium : R.layout.other_message_new;
                break;
            case 2:
                chatViewLayout = R.layout.user_left_layout;
                break;
            case 7:
            case 8:
            case 9:
                chatViewLayout = R.layout.user_ad_req_layout;
                break;
            case 10:
                chatViewLayout = R.layout.my_message_audio;
                break;
            case 11:
                chatViewLayout = R.layout.other_message_audio;
                break;
            case 13:
                chatViewLayout = R.layout.my_audio_call;
                break;
            case 14:
            case 16:
                break;
            case 15:
                chatViewLayout = R.layout.other_audio_call;
                break;
            default:
                chatViewLayout = R.layout.my_message_new;
                break;
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(chatViewLayout, parent, false);
        return new RealmViewHolder(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RealmViewHolder holder, int position) {
        final ChatMessage mChat = getItem(position);

        // A recycled holder may still show the blur from a row that was downloading; it is shown
        // again below only when this row needs it.
        if (holder.realTimeBlurrView != null) {
            holder.realTimeBlurrView.setVisibility(View.GONE);
        }

        ChatMessage lastSeenMessage = mChat;

        // Binding any unseen row asks the listener to mark the whole chat seen, using the chat id
        // of the current connection state rather than the message's own id; this runs on each bind
        // of such a row.
        if (!lastSeenMessage.isSeen()) {
            messageEventListner.setAllMessageSeen(ConnectionStateManager.getInstance().getFadFedState().getChatId());
        }

        // Example: downloadMessageId "a1", row refId "a1" and localUrl null gives blur plus
        // spinner; once the download sets a non-empty localUrl, the same row hides the spinner on
        // its next bind.
        if (mChat.getRefId().equals(downloadMessageId) && !((mChat.getLocalUrl() != null) && (mChat.getLocalUrl().length() > 0))) {
            if (holder.realTimeBlurrView != null) {
                holder.realTimeBlurrView.setVisibility(View.VISIBLE);
            }

            progressBarVisibility(holder.progressBar, true);
        } else {
            progressBarVisibility(holder.progressBar, false);
        }

        if (holder.playVideoIcon != null) {
            holder.playVideoIcon.setVisibility(View.GONE);
        }

        if (holder.videoTimeLayout != null) {
            holder.videoTimeLayout.setVisibility(View.GONE);
        }

        // A deleted message that is not secret media is collapsed to zero width, height, margins
        // and padding instead of being removed from the collection; the final else branch restores
        // full size when the holder is reused.
        if (mChat.isDeleted() && (!isSecretMedia(mChat))) {
            holder.itemView.setVisibility(View.GONE);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            param.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
            param.height = 0;
            param.width = 0;
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.itemView.setLayoutParams(param);
            return;
        } else if (mChat.isDeleted()) {
            if (holder.messageLayout != null && holder.messageStatusLayout != null) {
                holder.messageStatusTv.setText(mChat.isVideo() ? mCtx.getResources().getString(R.string.videoExpired) : mCtx.getResources().getString(R.string.imageExpired));
                holder.messageStatusIcon.setImageResource(R.drawable.ic_secret_image_timer_full);
                holder.messageStatusLayout.setVisibility(View.VISIBLE);
                holder.messageLayout.setVisibility(View.GONE);

                if (holder.messageMainLayout != null) {
                    holder.messageMainLayout.setVisibility(View.GONE);
                }
            }

            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Half a dp in pixels for the top and bottom gaps; at density 2.0 this is 1 px, at
            // density 1.0 it is 0.5 and the int cast makes it 0.
            int dpValue = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mCtx.getResources().getDisplayMetrics()));
            param.setMargins(0, dpValue, 0, dpValue); //substitute parameters for left, top, right, bottom
            holder.itemView.setLayoutParams(param);

            if (holder.messageLayout != null) {
                holder.messageLayout.setVisibility(View.VISIBLE);
            }

            if (holder.messageMainLayout != null) {
                holder.messageMainLayout.setVisibility(View.VISIBLE);
            }

            // Type 12 renders only a screen-capture notice in the status layout; it is inflated
            // with the other-message layout because getItemViewType maps 12 to 1.
            if (mChat.getType() == 12) {
                if(holder.messageLayout!=null&&holder.messageStatusLayout!=null){
                    holder.messageStatusTv.setText(mCtx.getResources().getString(R.string.screen_capture));
                    holder.messageStatusIcon.setImageResource(R.drawable.ic_screengrab);
                    holder.messageStatusLayout.setVisibility(View.VISIBLE);
                    holder.messageLayout.setVisibility(View.GONE);
                }

                return;
            }

            // types 14 and 16 keep the plain layout and get no further binding
            if (mChat.getType() != 14 && mChat.getType() != 16) {
                // Undoes the status-only view a recycled holder may have had from an expired or
                // screen-capture row.
                if (holder.messageLayout != null && holder.messageStatusLayout != null) {
                    holder.messageStatusLayout.setVisibility(View.GONE);
                    holder.messageLayout.setVisibility(View.VISIBLE);
                }

                if (holder.blurrViewLayout != null) {
                    holder.blurrViewLayout.setVisibility(View.GONE);
                }

                // Call rows (13 for the own side, 15 for the other) are filled by setupVoiceCall
                // and skip all message binding.
                if (mChat.getType() == 13 || mChat.getType() == 15) {
                    Log.i(TAG, "onBindViewHolder: isMyVoice Call " + (mChat.getType() == 13));
                    setupVoiceCall((mChat.getType() == 13), mChat, holder);
                    return;
                }

                holder.itemView.setVisibility(View.VISIBLE);
                // Only type 8 gets a tap handler that passes the row to onAdRequestAction; types 7
                // and 9 show fixed text, with the icon hidden for 7 and a tick icon for 9.
                if (mChat.getType() == 7) {
                    holder.getAdReqText().setText(mCtx.getResources().getString(R.string.addRequestSentText));
                    holder.getAdReqIcon().setVisibility(View.GONE);
                } else if (mChat.getType() == 8) {
                    addClickListnerOnAdRequestElement(holder.itemView, position);
                    holder.getAdReqText().setText(mCtx.getResources().getString(R.string.addRequestText));
                    holder.getAdReqIcon().setVisibility(View.VISIBLE);
                    holder.getAdReqIcon().setImageResource(R.drawable.new_add_contact_blue_ic);
                } else if (mChat.getType() == 9) {
                    holder.getAdReqText().setText(mCtx.getResources().getString(R.string.addRequestTextAdded));
                    holder.getAdReqIcon().setVisibility(View.VISIBLE); //verfified logo
                    holder.getAdReqIcon().setImageResource(R.drawable.new_add_contact_blue_tick_ic);
                }

                // User-left (2) and ad-request rows (7, 8, 9) stop here; all other types go on to
                // download handling and then to the audio or text/media binding.
                if (mChat.getType() != 2 &&
                        mChat.getType() != 8 &&
                        mChat.getType() != 7 &&
                        mChat.getType() != 9) {
                    if (holder.downloadButton != null) {
                        holder.downloadButton.setVisibility(View.GONE);
                    }

                    // Runs before the audio and media branches below, which may show the blur or
                    // spinner again for their own cases.
                    holder.checkDowloadIconLogic(); //download button logic check here except for user-left and ad request cases

                    // Voice notes: 10 for own, 11 for received. The seek bar max is the duration
                    // in milliseconds, matching the millisecond positions the seek runnable
                    // writes. The timer shows duration / 1000 seconds, e.g. 65000 gives 65.
                    if (mChat.getType() == 10 || mChat.getType() == 11) {
                        holder.messageTime.setText(GeneralUtils.convertServerTime(mChat.getTimestamp()));
                        holder.seekBar.setProgress(0);
                        holder.seekBar.setMax((int) mChat.getDuration());
                        // isAudioPlaying is an in-memory flag on the message, so the icon follows
                        // the playing state across rebinds and scrolling.
                        if (mChat.isAudioPlaying) {
                            holder.playPauseIcon.setImageResource(R.drawable.ic_pause_audio);
                            if(mChat.getType() == 11){
                                holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                            }
                        } else {
                            holder.playPauseIcon.setImageResource(R.drawable.ic_play_blue);
                            if(mChat.getType() == 10){
                                holder.playPauseIcon.setColorFilter(Color.parseColor("#19c500"));
                            }
                        }

                        holder.audioTimer.setText(GeneralUtils.getReadableTime(mChat.getDuration() / 1000L));

                        // With a local file, an own note still marked loading shows a spinner in
                        // place of the play button and a disabled seek bar.
                        if ((mChat.getLocalUrl() != null) && (mChat.getLocalUrl().length() > 0)) {

                            if (mChat.getType() == 10 && mChat.isLoading()) {
                                progressBarVisibility(holder.progressBar, true);
                                holder.playPauseIcon.setVisibility(View.INVISIBLE);
                                holder.seekBar.setEnabled(false);
                            } else {
                                holder.seekBar.setEnabled(true);
                                progressBarVisibility(holder.progressBar, false);
                                holder.playPauseIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without a local file nothing can be played: the row is blurred and
                            // locked, and a download is requested only when storage permission is
                            // granted and the message is unseen.
                            if (holder.realTimeBlurrView != null) {
                                holder.realTimeBlurrView.setVisibility(View.VISIBLE);
                            }
                            holder.playPauseIcon.setVisibility(View.INVISIBLE);
                            holder.seekBar.setEnabled(false);

                            if (messageEventListner.isWritePermission() && !mChat.isSeen()) {
                                EventBus.getDefault().post(new MediaEvents.MediaDownloadEvent(mChat.getRefId(), mChat.getRemoteUrl(), mChat.getChatId(), mChat.isVideo()));
                            }
                        }

                        // Status icons and the popup handler are applied only to own voice notes.
                        if (mChat.getType() == 10) {
                            setStatusView(holder, mChat);
                            addPopUpMenuClickListner(holder, position);
                        }

                        // The flag is flipped before playPauseAudio runs, because that method
                        // reads it to choose between starting and pausing.
                        holder.playPauseIcon.setOnClickListener(v -> {
                            mChat.isAudioPlaying = !mChat.isAudioPlaying;

                            holder.playPauseIcon.setImageResource(mChat.isAudioPlaying ? R.drawable.ic_pause_audio : R.drawable.ic_play_blue);
                            if(mChat.getType() == 11){
                                holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                            }
                            playPauseAudio(mChat, holder);
                        });

                        // Set after addPopUpMenuClickListner, so a row tap runs this play toggle
                        // rather than the popup handler.
                        holder.itemView.setOnClickListener(v -> {
                            // A row without a local file has nothing to play yet.
                            if (mChat.getLocalUrl() == null || mChat.getLocalUrl().length() <= 0) {
                                return;
                            }

                            // Same toggle as the play icon, so tapping anywhere on the row starts
                            // or pauses the note.
                            mChat.isAudioPlaying = !mChat.isAudioPlaying;

                            holder.playPauseIcon.setImageResource(mChat.isAudioPlaying ? R.drawable.ic_pause_audio : R.drawable.ic_play_blue);

                            if(mChat.getType() == 11){
                                holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                            }

                            playPauseAudio(mChat, holder);
                        });

                        // One listener per bind; it drives the shared player, so dragging any
                        // visible audio row's bar seeks whatever file mp currently holds.
                        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Seeks only a prepared player during a user drag; an exception
                                // from seekTo is logged and the drag continues.
                                if (isMediaPrepaired && isSeekingManually) {
                                    try {
                                        mp.seekTo(progress);
                                    } catch (Exception e) {

                                        Log.i(TAG, "onProgressChanged: ", e);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                isSeekingManually = true;
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                isSeekingManually = false;
                            }
                        });
                    } else {
                        // For a GIF the message text holds data that TenorHelper.makeGifObject
                        // reads, so the text view is given "[GIF]" instead.
                        if (mChat.isGif()) {
                            holder.setMessage("[GIF]");
                        } else {
                            holder.setMessage(mChat.getMessage());
                        }

                        // Own text rows (0) also get delivery status icons; received rows (1) get
                        // only the background, premium or plain by the other user's flag.
                        if (mChat.getType() == 0) {
                            setStatusView(holder, mChat);

                            holder.getChatBubbleBg().setBackgroundResource((isUserPremium) ? R.drawable.my_message_premium_bg : R.drawable.my_message_bg);
                        } else if (mChat.getType() == 1) {
                            holder.getChatBubbleBg().setBackgroundResource(isOtherUserPremium ? R.drawable.my_message_premium_bg : R.drawable.other_message_bg);
                        }

                        // The same time string is written to all three time views that exist;
                        // changeTimeLayoutRelation then decides which one is shown.
                        String time = GeneralUtils.convertServerTime(mChat.getTimestamp());

                        if (holder.getTimeView() != null) {
                            holder.getTimeView().setText(time);
                        }

                        if (holder.getTimeView2() != null) {
                            holder.getTimeView2().setText(time);
                        }

                        if (holder.getTimeView3() != null) {
                            holder.getTimeView3().setText(time);
                        }

                        addPopUpMenuClickListner(holder, position);

                        // Zeroes padding and hides the copy overlay first, so the padding rule
                        // that follows starts from zero.
                        holder.setCopiedVisibility(mChat);

                        // Row 0 has no previous message and keeps the zero padding set just above.
                        if (position != 0)
                            holder.setAlternatePaddingForChats(data.get(position - 1), data.get(position));

                        // Called first as a text row; the GIF and media branches call it again
                        // with true to move the time beside the image.
                        holder.changeTimeLayoutRelation(mChat, false);

                        if (mChat.isGif()) {
                            // The GIF image view is sized from the dims in the parsed object, and
                            // Glide skips both memory and disk cache for it.
                            TenorModel.Tinygif tinygif = TenorHelper.makeGifObject(mChat.getMessage());
                            if (holder.getGifImageView() != null && tinygif != null && tinygif.dims != null) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GeneralUtils.convertPixelsToDp(tinygif.dims[0], mCtx),
                                        GeneralUtils.convertPixelsToDp(tinygif.dims[1], mCtx));

                                holder.getGifImageView().setLayoutParams(layoutParams);
                                holder.getGifImageView().setVisibility(View.VISIBLE);
                                holder.getMessageLayout().setVisibility(View.GONE);
                                holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_premium_bg_no_padding);

                                GlideApp.with(mCtx)
                                        .load(tinygif.url)
                                        .centerCrop()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(holder.getGifImageView());

                                holder.changeTimeLayoutRelation(mChat, true);
                            }
                        } else if ((mChat.isImage() || mChat.isVideo())
                                && (holder.clockIconLayout != null)) {
                            // Density turns dp into pixels; at density 3.0 the 45 dp clock becomes
                            // 135 px.
                            float density = mCtx.getResources().getDisplayMetrics().density;

                            RelativeLayout.LayoutParams centerClockParams = (RelativeLayout.LayoutParams) holder.clockIconLayout.getLayoutParams();
                            // addRule with 0 clears a rule and -1 is RelativeLayout.TRUE, so a
                            // recycled clock is reset to centered 45 dp before the video branch
                            // may move it.
                            centerClockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            centerClockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                            centerClockParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                            centerClockParams.width = (int) (45 * density);
                            centerClockParams.height = (int) (45 * density);
                            holder.clockIconLayout.setLayoutParams(centerClockParams);

                            if (holder.videoTimeLayout != null && mChat.isVideo()) {
                                holder.videoTimeLayout.setVisibility(View.VISIBLE);

                                // Remaining time in whole seconds: duration 30000 and played 12000
                                // give 30 - 12 = 18, shown by getReadableTime.
                                long playTime = mChat.getDuration() / 1000L;
                                long timePlayed = mChat.getPlayedTime() / 1000L;

                                long timetoShow = playTime - timePlayed;

                                holder.videoTimeTv.setText(GeneralUtils.getReadableTime(timetoShow));

                                // Secret video: the blur overlay is shown and the clock shrinks to
                                // 35 dp and moves to the top-right corner, showing the counter as
                                // text.
                                if (mChat.getDestructVideoCounter() > 0) {
                                    holder.blurrViewLayout.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams clockLayoutParams = (RelativeLayout.LayoutParams) holder.clockIconLayout.getLayoutParams();
                                    int timerSize = 35;
                                    clockLayoutParams.width = (int) (timerSize * density);
                                    clockLayoutParams.height = (int) (timerSize * density);
                                    clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                    clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                    holder.clockIconLayout.setLayoutParams(clockLayoutParams);
                                    holder.destroyTimerText.setText(mChat.getDestructVideoCounter() + "");
                                }
                            }

                            if (mChat.isVideo()) {
                                holder.playVideoIcon.setVisibility(View.VISIBLE);
                            }

                            if (holder.getGifImageView() != null) {
                                // Secret image countdown in whole seconds: duration 10000 and
                                // played 4000 show 6.
                                if (mChat.getDuration() != 0 && !mChat.isVideo()) {
                                    holder.blurrViewLayout.setVisibility(View.VISIBLE);
                                    holder.destroyTimerText.setText(((mChat.getDuration() - mChat.getPlayedTime()) / 1000L) + "");
                                }


                                // Once a secret image has started playing, a destroy event is
                                // posted for its remote URL; since this runs in bind, it is posted
                                // again on each rebind while these values hold.
                                if (!mChat.isDeleted() && mChat.getDuration() != 0 && mChat.getPlayedTime() != 0 && mChat.isImage()) {
                                    EventBus.getDefault().post(new SecretDestroyEvent(mChat.getRemoteUrl()));
                                }

                                // The same for secret video, which must also have a positive
                                // destruct counter.
                                if (!mChat.isDeleted() && mChat.getDuration() != 0 && mChat.getPlayedTime() != 0 && mChat.isVideo() && mChat.getDestructVideoCounter() > 0) {
                                    EventBus.getDefault().post(new SecretDestroyEvent(mChat.getRemoteUrl()));
                                }


                                // Only own media (type 0) that is still loading shows the spinner,
                                // and never with status 6.
                                if (holder.progressBar != null && mChat.isLoading()
                                        && (mChat.getStatus() != 6) && mChat.getType() == 0) {
                                    progressBarVisibility(holder.progressBar, true);
                                }

                                holder.getGifImageView().setVisibility(View.VISIBLE);
                                holder.getMessageLayout().setVisibility(View.GONE);
                                holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_premium_bg_no_padding);
                                // A local file, when there is one, is loaded instead of the remote
                                // URL.
                                Uri mediaUrl = null;
                                if (mChat.getLocalUrl() != null && !mChat.getLocalUrl().isEmpty()) {
                                    mediaUrl = Uri.fromFile(new File(mChat.getLocalUrl()));
                                }

                                String thumbUrl = mChat.getRemoteUrl();

                                // Received non-image media whose thumbnail is not a URL has its
                                // thumbnail decoded from Base64 and loaded as a bitmap with full
                                // caching.
                                if (mChat.getThumbnail() != null && mChat.getType() == 1 && !mChat.getThumbnail().contains("http") && !mChat.isImage()) {
                                    // Secret media are flagged as loaded here.
                                    if ((mChat.isVideo() && mChat.getDestructVideoCounter() > 0) || mChat.getDuration() > 0) {
                                        mChat.isImageLoaded = true;
                                    }

                                    GlideApp.with(mCtx)
                                            .asBitmap()
                                            .load(Base64.decode(mChat.getThumbnail(), Base64.NO_WRAP))
                                            .centerCrop()
                                            .skipMemoryCache(false)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(holder.getGifImageView());
                                } else {
                                    // The local file is loaded if set, otherwise the remote URL.
                                    // Both listener methods return false, so Glide still sets the
                                    // image or handles the failure itself.
                                    GlideApp.with(mCtx)
                                            .load(mediaUrl != null ? mediaUrl : thumbUrl)
                                            .centerCrop()
                                            .skipMemoryCache(false)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .addListener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    Log.i(TAG, "onResourceReady + " + position);
                                                    // Records that this message's image has loaded.
                                                    mChat.isImageLoaded = true;
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .into(holder.getGifImageView());
                                }

                                holder.changeTimeLayoutRelation(mChat, true);

                                // Long-pressing the image sends the message to onMessageCopied,
                                // like a long-press on the row.
                                holder.getGifImageView().setOnLongClickListener(v -> {
                                    Log.i(TAG, "onLongClick: ImageView in Chat Message");
                                    messageEventListner.onMessageCopied(mChat);
                                    return true;
                                });

                                // secret media received from the other user opens in the secret viewer
                                if (mChat.getDuration() != 0 && mChat.getBy() != null
                                        && !mChat.getBy().equals(GeneralUtils.getUniqueID(mCtx))) {
                                    // Media sent by someone whose id differs from this device's
                                    // unique id opens in the secret viewer; own media and
                                    // non-timed media open full screen. Both handlers ignore a tap
                                    // on a video until its file is local.
                                    holder.getGifImageView().setOnClickListener(v -> {
                                        if (mChat.isVideo() && mChat.getLocalUrl() == null) {
                                            return;
                                        }
                                        messageEventListner.openSecretImageFull(mChat, true);
                                    });
                                } else {
                                    holder.getGifImageView().setOnClickListener(v -> {
                                        if (mChat.isVideo() && mChat.getLocalUrl() == null) {
                                            return;
                                        }
                                        messageEventListner.openImageFulScreen(mChat);
                                    });
                                }
                            }
                        } else {
                            // Plain text: the message layout is shown, the image view hidden, and
                            // own rows get the premium bubble again when the user is premium.
                            holder.getMessageLayout().setVisibility(View.VISIBLE);

                            if (holder.getGifImageView() != null) {
                                holder.getGifImageView().setVisibility(View.GONE);
                                if (isUserPremium) {
                                    if (mChat.getType() == 0) {
                                        holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_premium_bg);
                                    }
                                }
                            }
                        }

                        // Long-pressing anywhere on a text or media row hands the message to
                        // onMessageCopied.
                        holder.itemView.setOnLongClickListener(v -> {
                            messageEventListner.onMessageCopied(mChat);
                            return true;
                        });

                        // A received video not yet on disk hides its play icon and stays blurred;
                        // with storage permission and the message unseen, a spinner is shown and
                        // the download is requested.
                        if (mChat.isVideo() && mChat.getType() == 1 && ((mChat.getLocalUrl() == null) || (mChat.getLocalUrl().length() <= 0))) {
                            holder.playVideoIcon.setVisibility(View.INVISIBLE);

                            if (holder.realTimeBlurrView != null) {
                                holder.realTimeBlurrView.setVisibility(View.VISIBLE);
                            }
                            if (messageEventListner.isWritePermission() && !mChat.isSeen()) {
                                progressBarVisibility(holder.progressBar, true);
                                EventBus.getDefault().post(new MediaEvents.MediaDownloadEvent(mChat.getRefId(), mChat.getRemoteUrl(), mChat.getChatId(), mChat.isVideo()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A duration of 0 marks a missed call: fixed "Miss Call" text in the miss-call colour.
     * Otherwise getReadableTime formats the duration and the icon takes the own or other colour.
     * Own calls keep the icon at 0 degrees and the other side's are turned 180 degrees.
     */
    private void setupVoiceCall(boolean isMy, ChatMessage chatMessage, RealmViewHolder realmViewHolder) {
        realmViewHolder.callMessage.setText(chatMessage.getMessage());
        realmViewHolder.messageTime.setText(GeneralUtils.convertServerTime(chatMessage.getTimestamp()));
        if (chatMessage.getDuration() == 0) {
            realmViewHolder.callDuration.setText("Miss Call");
            realmViewHolder.callIcon.setColorFilter(ContextCompat.getColor(mCtx, R.color.missCallColor), android.graphics.PorterDuff.Mode.SRC_IN);
            if (isMy) {
                realmViewHolder.callIcon.setRotation(0);
            } else {
                realmViewHolder.callIcon.setRotation(180);
            }
        } else {
            realmViewHolder.callDuration.setText(GeneralUtils.getReadableTime(chatMessage.getDuration()));
            if (isMy) {
                realmViewHolder.callIcon.setColorFilter(ContextCompat.getColor(mCtx, R.color.myCallIconColor), android.graphics.PorterDuff.Mode.SRC_IN);
                realmViewHolder.callIcon.setRotation(0);
            } else {
                realmViewHolder.callIcon.setColorFilter(ContextCompat.getColor(mCtx, R.color.otherCallIconColor), android.graphics.PorterDuff.Mode.SRC_IN);
                realmViewHolder.callIcon.setRotation(180);
            }
        }
    }

    /**
     * True for any image with a positive duration, or a video with both a positive duration and a
     * positive destruct counter. Example: a video with duration 8000 and counter 0 gives false.
     */
    private boolean isSecretMedia(ChatMessage chatMessage) {
        return (chatMessage.isImage() || (chatMessage.isVideo() && chatMessage.getDestructVideoCounter() > 0)) && chatMessage.getDuration() > 0;
    }


    /**
     * Drives the shared player for one voice-note row. If a different note's player is prepared,
     * it is released first. A null mp is then rebuilt with a new seek runnable bound to this
     * holder. The message's isAudioPlaying flag then decides whether to resume, load and start, or
     * pause.
     */
    private void playPauseAudio(ChatMessage mChat, RealmViewHolder viewHolder) {
        // Teardown happens only when the prepared player belongs to another message; tapping the
        // same note skips it and is handled as resume or pause below.
        if ((mediaPlayingMessage == null || !mediaPlayingMessage.equals(mChat.getRefId())) && isMediaPrepaired) {

            seekHandler.removeCallbacks(seekRunnable);
            mp.stop();
            mp.release();
            mp = null;

            // Clears the playing flag on the old message so the redraw shows its play icon;
            // isValid skips Realm objects that are no longer usable.
            if (data != null) {
                for (ChatMessage message : data) {
                    if (message.isValid() && mediaPlayingMessage != null && mediaPlayingMessage.equals(message.getRefId())) {
                        message.isAudioPlaying = false;
                    }
                }
            }
            isMediaPrepaired = false;

            // A full redraw, since the row that was playing may be anywhere in the list.
            notifyDataSetChanged();

            Log.e(TAG, "playPauseAudio resetted everything");

        }

        if (mp == null) {
            seekHandler = new Handler();
            seekRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "running seekbar handler in chat adapter");
                    // Stops rescheduling once ChatActivity.active is false, ending the 100 ms
                    // loop.
                    if (!ChatActivity.active) {
                        seekHandler.removeCallbacks(this);
                        return;
                    }

                    // Rescheduled before the update, so the seek bar and timer refresh about ten
                    // times a second while the activity is active.
                    seekHandler.postDelayed(this, 100);

                    if (isMediaPrepaired) {
                        viewHolder.seekBar.setProgress(mp.getCurrentPosition());
                        // Remaining seconds: duration 90000 and position 30000 give 60000 / 1000 =
                        // 60.
                        viewHolder.audioTimer.setText(GeneralUtils.getReadableTime(((mp.getDuration() - mp.getCurrentPosition()) / 1000)));

                        if (mp != null && mp.isPlaying()) {
                            viewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause_audio);
                            if(mChat.getType() == 11){
                                viewHolder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                            }
                        }
                    }
                }
            };
            mp = new MediaPlayer();
        }

        // Playing is wanted but the player is idle: a prepared player is resumed at its current
        // position; otherwise the local file is loaded from scratch.
        if (mChat.isAudioPlaying && !mp.isPlaying()) {

            if (!mp.isPlaying() && isMediaPrepaired) {
                mp.seekTo(mp.getCurrentPosition());
                mp.start();
                return;
            }


            // At the end of playback the player is released, the flag cleared and the list
            // redrawn, so the next tap builds a fresh player.
            mp.setOnCompletionListener(mediaPlayer -> {

                seekHandler.removeCallbacks(seekRunnable);

                mp.stop();
                mp.release();
                mp = null;

                mChat.isAudioPlaying = false;

                isMediaPrepaired = false;

                notifyDataSetChanged();
            });

            // Marks the player ready and restarts the seek runnable at once, with no duplicate
            // left queued.
            mp.setOnPreparedListener(mediaPlayer -> {
                isMediaPrepaired = true;
                seekHandler.removeCallbacks(seekRunnable);
                seekHandler.postDelayed(seekRunnable, 0);
            });

            // prepare() blocks until the file is ready. On IOException the player is released and
            // the row's flag cleared, so a redraw shows the play icon again.
            try {
                mediaPlayingMessage = mChat.getRefId();

                mp.setDataSource(mChat.getLocalUrl());

                mp.prepare();

                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
                mp = null;
                mChat.isAudioPlaying = false;
                notifyDataSetChanged();
            }
        } else {
            // Pausing keeps the player prepared, so the next tap on the same note resumes from the
            // paused position.
            if (mp.isPlaying()) {
                mp.pause();
                viewHolder.playPauseIcon.setImageResource(R.drawable.ic_play_blue);
                if (mChat.isValid() && mChat.getType() == 10) {
                    viewHolder.playPauseIcon.setColorFilter(Color.parseColor("#19c500"));
                }
            }
        }
    }

    /**
     * The message is taken at bind time. A tap shows the resend/delete popup only for status 6,
     * and always asks the listener to hide the keyboard.
     */
    private void addPopUpMenuClickListner(RealmViewHolder holder, int position) {
        ChatMessage chatMessage = data.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (chatMessage.getStatus() == 6) {
                showPopUpMenu(holder, position, chatMessage);
            }

            messageEventListner.hideKeyboard();
        });
    }

    /**
     * The position captured at bind time is passed on, along with the message at that position
     * when tapped.
     */
    private void addClickListnerOnAdRequestElement(View view, int position) {
        view.setOnClickListener(v -> {
            if (messageEventListner != null) {
                messageEventListner.onAdRequestAction(position, data.get(position));
            }
        });

    }

    /**
     * The popup is anchored on the warning sign. Both items pass the captured position and message
     * to the listener, and returning false leaves the click to default handling.
     */
    private void showPopUpMenu(RealmViewHolder holder, int position, ChatMessage chatMessage) {
        PopupMenu popupMenu = new PopupMenu(mCtx, holder.getWarningSign());
        popupMenu.inflate(R.menu.options_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.resendMessage:
                    messageEventListner.onResend(position, chatMessage);
                    break;
                case R.id.deleteMessage:
                    messageEventListner.onDelete(position, chatMessage);
                    break;
            }
            return false;
        });
        //displaying the popup
        popupMenu.show();
    }

    /**
     * Premium state is read again on each call, unlike the constructor flags. Each status value
     * sets the same icon on the status views that exist, and the third view gets a fixed tint.
     */
    private void setStatusView(RealmViewHolder holder, ChatMessage chatMessage) {
        // The warning sign is hidden first for own rows, so a recycled holder does not keep it;
        // only status 6 shows it again.
        if (chatMessage.getType() == 0 || chatMessage.getType() == 10) {
            holder.getWarningSign().setVisibility(View.GONE);
        }


        int clockIcon = R.drawable.ic_clocks;
        int checkIcon = R.drawable.ic_checkmark;
        int doubleCheckIcon = R.drawable.ic_checkmarks;

        if (GeneralUtils.isUserPremium(mCtx)) {
            clockIcon = R.drawable.ic_clocks_premium;
            checkIcon = R.drawable.ic_checkmark_premium;
            doubleCheckIcon = R.drawable.ic_checkmarks_premium;
        }

        if (chatMessage.getStatus() == 3) {
            holder.getStatusView().setImageResource(clockIcon);

            if (holder.getStatusView2() != null) {
                holder.getStatusView2().setImageResource(clockIcon);
            }

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(clockIcon);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }

        } else if (chatMessage.getStatus() == 4) {
            holder.getStatusView().setImageResource(checkIcon);

            if (holder.getStatusView2() != null) {
                holder.getStatusView2().setImageResource(checkIcon);
            }

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(checkIcon);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }
        } else if (chatMessage.getStatus() == 5) {
            holder.getStatusView().setImageResource(doubleCheckIcon);

            if (holder.getStatusView2() != null) {
                holder.getStatusView2().setImageResource(doubleCheckIcon);
            }
            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(doubleCheckIcon);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }
        } else if (chatMessage.getStatus() == 6) {
            // Status 6 uses the clock icon but also shows the warning sign, which is the popup's
            // anchor, and hides any spinner.
            holder.getStatusView().setImageResource(clockIcon);

            if (holder.getStatusView2() != null) {
                holder.getStatusView2().setImageResource(clockIcon);
            }

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(clockIcon);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }

            holder.getWarningSign().setVisibility(View.VISIBLE);

            if (holder.progressBar != null
            ) {
                progressBarVisibility(holder.progressBar, false);
            }
        }
    }

    /**
     * Null-tolerant because many inflated layouts have no progress bar.
     */
    private void progressBarVisibility(ProgressBar progressBar, boolean visibility) {

        if (progressBar != null) {
            progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 when the collection is null or no longer valid, so the list shows nothing.
        return (getData() != null && getData().isValid()) ? getData().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 12 uses the other-message layout. A null or invalid item falls back to type 0.
        if (getItem(position) != null && getItem(position).isValid()) {
            if (getItem(position).getType() == 12) {
                return 1;
            }
            return getItem(position).getType();
        }

        return 0;
    }

    /**
     * Acts only while the player is playing; a paused player is left as is. Clearing
     * isMediaPrepaired makes a still-scheduled seek runnable skip its player reads.
     */
    public void stopMediaPlayback() {
        if (mp != null && mp.isPlaying()) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp = null;
            isMediaPrepaired = false;
        }
    }

    /**
     * A full redraw, so the row with this refId picks up its blur and spinner, and any row from
     * the previous id drops them.
     */
    public void setDownloadMediaId(String refId) {
        downloadMessageId = refId;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever rows are added or removed.
        return position;
    }

    /**
     * Callbacks the adapter uses for copy, resend, delete, full-screen viewing, marking the chat
     * seen, hiding the keyboard, ad requests, and the storage-permission check before downloads.
     */
    public interface MessageEventListner {
        void onMessageCopied(ChatMessage chat);

        String getUserName();

        void onDelete(int position, ChatMessage message);

        void onResend(int position, ChatMessage message);

        void openSecretImageFull(ChatMessage message, boolean isFromReceiver);

        void openImageFulScreen(ChatMessage message);

        void setAllMessageSeen(String chatId);

        void hideKeyboard();

        void onAdRequestAction(int position, ChatMessage message);

        boolean isWritePermission();

    }

    /**
     * One holder class serves every layout; each view lookup may be null when the inflated layout
     * lacks that id, so callers check the fields they depend on.
     */
    public class RealmViewHolder extends RecyclerView.ViewHolder {
        private final TextView mMessageView;
        private final TextView mTimeView;
        private final ImageView mStatusView;
        private final TextView mTimeView2;
        private final ImageView mStatusView2;
        private final ImageView gifImageView;
        private final LinearLayout chatBubbleBg;
        private final ImageView mWarningSign;
        private final FrameLayout mCopyLayout;
        private final RealtimeBlurView realTimeBlurrView;
        private final ImageView downloadButton;
        private final TextView mPremiumMessageView;
        private final TextView mTimeView3;
        private final ImageView mStatusView3;
        private final TextView adReqText;
        private final ImageView adReqIcon;
        private final LinearLayout messageLayout;
        private final ProgressBar progressBar;
        private final ImageView playPauseIcon;
        private final AppCompatSeekBar seekBar;
        private final TextView audioTimer;
        private final TextView messageTime;
        private final RelativeLayout time3Layout;
        private final RelativeLayout blurrViewLayout;
        private final RelativeLayout clockIconLayout;
        private final TextView destroyTimerText;
        private final LinearLayout messageMainLayout;
        private final RelativeLayout videoTimeLayout;
        private final TextView videoTimeTv;
        private final ImageView playVideoIcon;
        private final ImageView callIcon;
        private final TextView callDuration;
        private final TextView callMessage;
        private final TextView userleftMessage;
        private final TextView messageStatusTv;
        private final ImageView messageStatusIcon;
        private final LinearLayout messageStatusLayout;
        private LinearLayout mainCardLayout;

        public RealmViewHolder(View itemView) {
            super(itemView);

            callMessage = itemView.findViewById(R.id.callMessage);
            callIcon = itemView.findViewById(R.id.callIcon);
            callDuration = itemView.findViewById(R.id.callDuration);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            realTimeBlurrView = itemView.findViewById(R.id.imageBlurrView);
            userleftMessage = itemView.findViewById(R.id.userLeftMessage);
            clockIconLayout = itemView.findViewById(R.id.clockIconLayout);
            messageLayout = itemView.findViewById(R.id.messageLayout);
            videoTimeLayout = itemView.findViewById(R.id.videoTimeLayout);
            videoTimeTv = itemView.findViewById(R.id.videoTime_tv);
            playVideoIcon = itemView.findViewById(R.id.playVideoIcon);
            messageMainLayout = itemView.findViewById(R.id.messageMainLayout);
            chatBubbleBg = itemView.findViewById(R.id.chatBubbleBg);
            mMessageView = itemView.findViewById(R.id.message);
            gifImageView = itemView.findViewById(R.id.gifImageView);
            mPremiumMessageView = itemView.findViewById(R.id.premiumMessage);
            mTimeView = itemView.findViewById(R.id.timeText);
            mStatusView = itemView.findViewById(R.id.statusView);
            mTimeView2 = itemView.findViewById(R.id.timeText2);
            mStatusView2 = itemView.findViewById(R.id.statusView2);
            mWarningSign = itemView.findViewById(R.id.warningSign);
            mCopyLayout = itemView.findViewById(R.id.copyLayout);
            mTimeView3 = itemView.findViewById(R.id.timeText3);
            time3Layout = itemView.findViewById(R.id.time3Layout);
            mStatusView3 = itemView.findViewById(R.id.statusView3);

            adReqText = itemView.findViewById(R.id.addReqText);
            adReqIcon = itemView.findViewById(R.id.addReqIcon);
            progressBar = itemView.findViewById(R.id.progressBar);
            playPauseIcon = itemView.findViewById(R.id.playPauseIcon);
            seekBar = itemView.findViewById(R.id.seekBar);
            audioTimer = itemView.findViewById(R.id.audioTimer);
            messageTime = itemView.findViewById(R.id.messageTime);
            blurrViewLayout = itemView.findViewById(R.id.blurrView);
            destroyTimerText = itemView.findViewById(R.id.destroyTimerText);
            mainCardLayout = itemView.findViewById(R.id.mainLayout);

            messageStatusTv = itemView.findViewById(R.id.messageStatus);
            messageStatusIcon = itemView.findViewById(R.id.statusIcon);
            messageStatusLayout = itemView.findViewById(R.id.messageStatusLayout);

            // The user-left text colour depends on the current user's premium state, read at
            // creation time.
            if (GeneralUtils.isUserPremium(mCtx) && userleftMessage != null) {
                userleftMessage.setTextColor(mCtx.getResources().getColor(R.color.colorUserLeftPremium));
            } else {
                if (userleftMessage != null) {
                    userleftMessage.setTextColor(mCtx.getResources().getColor(R.color.colorUserLeftNormal));
                }
            }


        }

        /**
         * A tap hides the button, shows the spinner and requests a download for the message at the
         * holder's current adapter position, read at tap time.
         */
        public void setupDownloadButton() {
            if (downloadButton != null) {
                downloadButton.setOnClickListener(v -> {
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    ChatMessage chatMessage = data.get(getAdapterPosition());
                    EventBus.getDefault().post(new MediaEvents.MediaDownloadEvent(chatMessage.getRefId(), chatMessage.getRemoteUrl(), chatMessage.getChatId(), chatMessage.isVideo()));
                });
            }
        }

        public TextView getAdReqText() {
            return adReqText;
        }

        public ImageView getAdReqIcon() {
            return adReqIcon;
        }

        public ImageView getStatusView3() {
            return mStatusView3;
        }

        public TextView getTimeView3() {
            return mTimeView3;
        }

        public LinearLayout getChatBubbleBg() {
            return chatBubbleBg;
        }

        public ImageView getGifImageView() {
            return gifImageView;
        }

        public LinearLayout getMessageLayout() {
            return messageLayout;
        }

        public TextView getmPremiumMessageView() {
            return mPremiumMessageView;
        }

        public FrameLayout getmCopyLayout() {
            return mCopyLayout;
        }

        public ImageView getWarningSign() {
            return mWarningSign;
        }

        /**
         * Plain layouts use mMessageView and premium layouts fall back to mPremiumMessageView.
         */
        public TextView getMessageView() {
            if (mMessageView == null) {
                return mPremiumMessageView;
            }
            return mMessageView;
        }

        public TextView getTimeView() {
            return mTimeView;
        }

        public ImageView getStatusView() {
            return mStatusView;
        }

        public TextView getTimeView2() {
            return mTimeView2;
        }

        public ImageView getStatusView2() {
            return mStatusView2;
        }

        /**
         * Writes to whichever message view this layout has; with neither, the text is dropped.
         */
        public void setMessage(String m) {
            if (mMessageView != null) {
                mMessageView.setText(m);
            } else if (mPremiumMessageView != null) {
                mPremiumMessageView.setText(m);
            }
        }

        /**
         * Measures the row at its current exact width with unlimited height, then sizes the copy
         * overlay to that height so it covers the whole bubble. Copied images instead get a fixed
         * 200 dp, which is 400 px at density 2.0.
         */
        public void setCopiedVisibility(ChatMessage chatMessage) {
            itemView.setPadding(0, 0, 0, 0);

            getmCopyLayout().setVisibility(View.GONE);

            itemView.measure(View.MeasureSpec.makeMeasureSpec(itemView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemView.getMeasuredHeight());

            if (chatMessage.isCopied()) {
                if (chatMessage.isImage()) {
                    getmCopyLayout().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f,
                            mCtx.getResources().getDisplayMetrics()))));
                } else {
                    getmCopyLayout().setLayoutParams(layoutParams);
                }
                getmCopyLayout().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Adds 11 px of top padding only when the side changes between own (0 or 10) and other (1
         * or 11). For example, previous 1 and current 10 gives 11; previous 0 and current 10 gives
         * 0.
         */
        public void setAlternatePaddingForChats(ChatMessage chatPrev, ChatMessage chatCurrent) {

            itemView.setPadding(0, 0, 0, 0);

            if (((chatCurrent.getType() == 0||chatCurrent.getType()==10) && (chatPrev.getType() == 1||chatPrev.getType()==11))
                    || (((chatCurrent.getType() == 1)||chatCurrent.getType()==11) && (chatPrev.getType() == 0||chatPrev.getType()==10))) {
                itemView.setPadding(0, 11, 0, 0);
            }
        }

        /**
         * Picks one of three time and status slots. Media rows use slot 3 over the image. Text
         * longer than 25 characters uses slot 2. Shorter text keeps slot 1 inline. For example, a
         * 30-character text shows timeText2 and statusView2, while "[GIF]" counts as media only
         * when isMediaMessage is true.
         */
        public void changeTimeLayoutRelation(ChatMessage message, boolean isMediaMessage) {
            getTimeView().setVisibility(View.VISIBLE);

            getTimeView2().setVisibility(View.GONE);

            if (getTimeView3() != null) {
                if (time3Layout != null) {
                    time3Layout.setVisibility(View.GONE);
                }
                getTimeView3().setVisibility(View.GONE);
            }


            if (getStatusView() != null) {
                getStatusView().setVisibility(View.VISIBLE);
                getStatusView2().setVisibility(View.GONE);
                getStatusView3().setVisibility(View.GONE);
            }


            // The length check reads the text already set through setMessage, so setMessage must
            // run before this method.
            if (getMessageView().getText().toString().length() > 25 || isMediaMessage) {

                if (isMediaMessage) {
                    if (time3Layout != null) {
                        time3Layout.setVisibility(View.VISIBLE);
                    }
                    getTimeView3().setVisibility(View.VISIBLE);
                } else {
                    getTimeView2().setVisibility(View.VISIBLE);
                }

                getTimeView().setVisibility(View.GONE);

                if (getStatusView2() != null || getStatusView() != null) {
                    getStatusView().setVisibility(View.GONE);

                    if (isMediaMessage) {
                        getStatusView3().setVisibility(View.VISIBLE);
                    } else {
                        getStatusView2().setVisibility(View.VISIBLE);
                    }
                }
            } else {
                getTimeView().setVisibility(View.VISIBLE);
                getTimeView2().setVisibility(View.GONE);

                if (getStatusView3() != null) {
                    if (time3Layout != null) {
                        time3Layout.setVisibility(View.GONE);
                    }

                    getTimeView3().setVisibility(View.GONE);
                }

                if (getStatusView2() != null || getStatusView() != null) {
                    getStatusView().setVisibility(View.VISIBLE);
                    getStatusView2().setVisibility(View.GONE);
                    getStatusView3().setVisibility(View.GONE);
                }
            }
        }


        /**
         * Audio or video without a local file is blurred with a spinner. Unseen messages keep the
         * download button hidden, as bind requests their download itself. Seen messages that are
         * not the running download show the button and drop the spinner. Reads the message by
         * getAdapterPosition, not by the position bind received.
         */
        public void checkDowloadIconLogic() {
            ChatMessage mChat = data.get(getAdapterPosition());
            if ((mChat.isAudio() || mChat.isVideo()) && !((mChat.getLocalUrl() != null) && (mChat.getLocalUrl().length() > 0))) {
                if (realTimeBlurrView != null) {
                    realTimeBlurrView.setVisibility(View.VISIBLE);
                }

                progressBarVisibility(progressBar, true);

                if (!mChat.isSeen()) {
                    Log.i(TAG, "onBindViewHolder: media message without local url is not seen");

                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.GONE);
                    }
                } else {
                    Log.i(TAG, "onBindViewHolder: media message without local url is seen");
                    if (downloadButton != null && !mChat.getRefId().equals(downloadMessageId)) {
                        Log.i(TAG, "onBindViewHolder: message refId is not download message id");
                        downloadButton.setVisibility(View.VISIBLE);
                        progressBarVisibility(progressBar, false);
                        setupDownloadButton();
                    }
                }
            }
        }
    }
}
