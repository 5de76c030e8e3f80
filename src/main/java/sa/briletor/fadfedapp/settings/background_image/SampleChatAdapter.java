/*
 * Binds a list of ChatMessage items to RecyclerView rows, picking one of two bubble layouts from
 * each message's type and then switching child views on or off for text, add-request, audio, GIF,
 * image and video messages. getItemViewType returns the message's own type, and onCreateViewHolder
 * inflates a layout from that value. The ViewHolder looks up every child view once; ids missing
 * from the inflated layout stay null, which is why binding null-checks many of them.
 * onBindViewHolder resets visibility on each call because holders are recycled between rows.
 * setStatusView fills in the delivery icons, and changeTimeLayoutRelation chooses which of three
 * time/status slots is shown. Images load through Glide, and some binds post a SecretDestroyEvent
 * on the default EventBus.
 */
package sa.briletor.fadfedapp.settings.background_image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvivel.widget.RealtimeBlurView;
import com.elvavan.tenor.TenorHelper;
import com.elvavan.tenor.callback.TenorModel;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.service.events.SecretDestroyEvent;
import sa.briletor.fadfedapp.util.GeneralUtils;

/**
 * Keeps the list reference it is given and reads it live in getItemCount, getItemViewType and
 * onBindViewHolder. Changes to that list reach the screen only after the caller notifies the
 * adapter.
 */
public class SampleChatAdapter extends RecyclerView.Adapter<SampleChatAdapter.ViewHolder>
{
    /**
     * Stored as passed in and not copied, so the caller and the adapter share one list.
     */
    private List<ChatMessage> mDataList;
    /**
     * Used for Glide requests, dp-to-pixel conversion and the GeneralUtils lookups of premium
     * state and the device id.
     */
    private Context mContext;
    private ClickListener clickListener;

    public SampleChatAdapter(Context context, List<ChatMessage> data) {
        this.mContext = context;
        this.mDataList = data;
    }

    /**
     * The viewType here is the raw message type from getItemViewType, not a compact index.
     */
    @Override
    public SampleChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;

        // Only type 1 gets other_message_new. Type 0 and every other type, including 7 to 12, fall
        // back to my_message_new, so an audio row of type 11 is inflated from the same layout as
        // type 0.
        if (viewType == 0) {
            layout = R.layout.my_message_new;
        } else if (viewType == 1) {
            layout = R.layout.other_message_new;
        } else {
            layout = R.layout.my_message_new;
        }
        // Passing the parent with attachToRoot false lets the XML layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SampleChatAdapter.ViewHolder(view);
    }

    /**
     * Delegates to the base class, which returns RecyclerView.NO_ID, so the adapter offers no
     * stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Works as a chain of early decisions: deleted rows collapse, type 12 shows a status line,
     * types 7, 8, 9 and 2 stop after the add-request text, 10 and 11 bind as audio, and all
     * remaining types bind as text or media. Each branch sets every view it relies on, because the
     * holder may come from a different kind of row.
     */
    @Override
    public void onBindViewHolder(SampleChatAdapter.ViewHolder holder, int position) {
        ChatMessage chatMessage = mDataList.get(position);

        // The blur overlay, video play icon and video time are hidden first so a recycled holder
        // does not keep them from an earlier media row; later branches show them again only when
        // needed.
        if (holder.realTimeBlurrView != null) {
            holder.realTimeBlurrView.setVisibility(View.GONE);
        }

        if (holder.playVideoIcon != null) {
            holder.playVideoIcon.setVisibility(View.GONE);
        }

        if(holder.videoTimeLayout != null) {
            holder.videoTimeLayout.setVisibility(View.GONE);
        }

        // A deleted message stays in the list but its row shrinks to zero width and height, with
        // margins and padding cleared, so it takes no space in the layout.
        if (chatMessage.isDeleted()) {
            holder.itemView.setVisibility(View.GONE);
            // The cast relies on the RecyclerView having already assigned
            // RecyclerView.LayoutParams to the item view.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = 0;
            params.width = 0;
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.itemView.setLayoutParams(params);
        } else {

            if (chatMessage.isDeleted()) {
                if (holder.messageLayout != null && holder.messageStatusLayout != null) {
                    holder.messageStatusTv.setText(chatMessage.isVideo() ? "تم مشاهدة الفيديو" : "تم مشاهدة الصورة");
                    holder.messageStatusIcon.setImageResource(R.drawable.ic_secret_image_timer_full);
                    holder.messageStatusLayout.setVisibility(View.VISIBLE);
                    holder.messageLayout.setVisibility(View.GONE);
                    if (holder.messageMainLayout != null)
                        holder.messageMainLayout.setVisibility(View.GONE);
                }
                return;
            }

            // A recycled holder may have been collapsed by the deleted branch, so visibility is
            // restored and a new LayoutParams replaces the zero-sized one; reusing the old object
            // would keep width and height at 0.
            holder.itemView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // 0.5 dp is converted to pixels and truncated by the int cast: at density 2.0 it gives
            // 1 px, at density 1.0 it gives 0.5, which becomes 0.
            int marginBetweenBubbles = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mContext.getResources().getDisplayMetrics());
            params.setMargins(0, marginBetweenBubbles, 0, marginBetweenBubbles);
            holder.itemView.setLayoutParams(params);

            if (holder.messageLayout != null) {
                holder.messageLayout.setVisibility(View.VISIBLE);
            }

            // message main layout
            if (holder.messageMainLayout != null)
                holder.messageMainLayout.setVisibility(View.VISIBLE);

            // Type 12 shows only the status row with a fixed text and icon, then returns before
            // any time, status or media binding.
            if (chatMessage.getType() == 12) {
                if (holder.messageLayout != null && holder.messageStatusLayout != null) {
                    holder.messageStatusTv.setText("تم التقاط صورة للشاشة");
                    holder.messageStatusIcon.setImageResource(R.drawable.ic_screengrab);
                    holder.messageStatusLayout.setVisibility(View.VISIBLE);
                    holder.messageLayout.setVisibility(View.GONE);
                }
                return;
            } else {
                // All other types hide the status row and show the message layout again, undoing a
                // type 12 bind on the same holder.
                if (holder.messageLayout != null && holder.messageStatusLayout != null) {
                    holder.messageStatusLayout.setVisibility(View.GONE);
                    holder.messageLayout.setVisibility(View.VISIBLE);
                }
            }

            if (holder.blurrViewLayout != null) {
                holder.blurrViewLayout.setVisibility(View.GONE);
            }

            holder.itemView.setVisibility(View.VISIBLE);
            // Types 7, 8 and 9 set the add-request text without null checks, so their layout must
            // contain addReqText and addReqIcon. Type 7 hides the icon; types 8 and 9 show it with
            // different drawables.
            if (chatMessage.getType() == 7) {
                holder.getAdReqText().setText("تم إرسال طلب إضافة");
                holder.getAdReqIcon().setVisibility(View.GONE);
            } else if (chatMessage.getType() == 8) {
                holder.getAdReqText().setText("تم استقبال طلب إضافة");
                holder.getAdReqIcon().setVisibility(View.VISIBLE);
                holder.getAdReqIcon().setImageResource(R.drawable.new_add_contact_blue_ic);
            } else if (chatMessage.getType() == 9) {
                holder.getAdReqText().setText("تمت الإضافة");
                holder.getAdReqIcon().setVisibility(View.VISIBLE);
                holder.getAdReqIcon().setImageResource(R.drawable.new_add_contact_blue_tick_ic);
            }

            // Types 7, 8, 2 and 9 get no further binding. Every other type goes on to the audio
            // branch or the text/media branch.
            if (chatMessage.getType() == 7 ||
                    chatMessage.getType() == 8 ||
                    chatMessage.getType() == 2 ||
                    chatMessage.getType() == 9) {


            } else {
                // The download button is hidden for every type that reaches this branch.
                if (holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                }
                // Types 10 and 11 bind as audio. messageTime, seekBar, playPauseIcon and
                // audioTimer are used without null checks, so the layout must provide them.
                if (chatMessage.getType() == 10 || chatMessage.getType() == 11) {

                    holder.messageTime.setText(GeneralUtils.convertServerTime(chatMessage.getTimestamp()));
                    // The duration is treated as milliseconds: 95000 sets the seek bar max to
                    // 95000 and, at the timer below, passes 95 seconds to getReadableTime.
                    // Progress is reset to 0 on each bind.
                    holder.seekBar.setProgress(0);
                    holder.seekBar.setMax((int) chatMessage.getDuration());

                    // The play or pause drawable follows the flag stored on the message. A color
                    // filter is set only for type 11 while playing and for type 10 while paused.
                    if (chatMessage.isAudioPlaying) {
                        holder.playPauseIcon.setImageResource(R.drawable.ic_pause_audio);
                        if (chatMessage.getType() == 11) {
                            holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                        }
                    } else {
                        holder.playPauseIcon.setImageResource(R.drawable.ic_play_blue);
                        if (chatMessage.getType() == 10) {
                            holder.playPauseIcon.setColorFilter(Color.parseColor("#19c500"));
                        }
                    }

                    holder.audioTimer.setText(GeneralUtils.getReadableTime(chatMessage.getDuration() / 1000));

                    // Controls are enabled only when a non-empty local path exists. A type 10
                    // message still loading hides the icon and disables the seek bar, even if the
                    // path is set.
                    if (chatMessage.getLocalUrl() != null && chatMessage.getLocalUrl().length() > 0) {
                        if (chatMessage.getType() == 10 && chatMessage.isLoading()) {
                            holder.playPauseIcon.setVisibility(View.INVISIBLE);
                            holder.seekBar.setEnabled(false);
                        } else {
                            holder.seekBar.setEnabled(true);
                            holder.playPauseIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no local file, the blur overlay appears and the controls are hidden
                        // and disabled.
                        if (holder.realTimeBlurrView != null) {
                            holder.realTimeBlurrView.setVisibility(View.VISIBLE);
                        }
                        holder.playPauseIcon.setVisibility(View.INVISIBLE);
                        holder.seekBar.setEnabled(false);
                    }

                    // Only type 10 audio rows get delivery status icons.
                    if (chatMessage.getType() == 10) {
                        setStatusView(holder, chatMessage);
                    }

                    // The toggle flips isAudioPlaying on the ChatMessage itself, so the next bind
                    // of this row reads the new state. The listener only swaps the icon and, for
                    // type 11, its filter; it does not start or stop audio.
                    holder.playPauseIcon.setOnClickListener(view -> {
                        chatMessage.isAudioPlaying = !chatMessage.isAudioPlaying;

                        holder.playPauseIcon.setImageResource(chatMessage.isAudioPlaying ? R.drawable.ic_pause_audio : R.drawable.ic_play_blue);
                        if (chatMessage.getType() == 11) {
                            holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                        }
                    });

                    // Tapping anywhere on the row runs the same toggle as the icon.
                    holder.itemView.setOnClickListener(view -> {
                        chatMessage.isAudioPlaying = !chatMessage.isAudioPlaying;

                        holder.playPauseIcon.setImageResource(chatMessage.isAudioPlaying ? R.drawable.ic_pause_audio : R.drawable.ic_play_blue);
                        if (chatMessage.getType() == 11) {
                            holder.playPauseIcon.setColorFilter(Color.parseColor("#1983E5"));
                        }
                    });
                } else {
                    // GIF messages display "[GIF]" instead of the raw message, which is parsed by
                    // TenorHelper below. The text must be set before changeTimeLayoutRelation,
                    // which measures its length.
                    holder.setMessage(chatMessage.isGif() ? "[GIF]" : chatMessage.getMessage());

                    // Type 0 gets status icons and the own-message bubble, and type 1 gets the
                    // other-message bubble. Any other type keeps whatever background the holder
                    // already had.
                    if (chatMessage.getType() == 0) {
                        setStatusView(holder, chatMessage);
                        holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_bg);
                    } else if (chatMessage.getType() == 1) {
                        holder.getChatBubbleBg().setBackgroundResource(R.drawable.other_message_bg);
                    }

                    // The same formatted time goes into all three slots, so
                    // changeTimeLayoutRelation only has to toggle visibility.
                    String timeText = GeneralUtils.convertServerTime(chatMessage.getTimestamp());
                    holder.getTimeView().setText(timeText);
                    holder.getTimeView2().setText(timeText);

                    if (holder.getTimeView3() != null)
                        holder.getTimeView3().setText(timeText);

                    // Called first as non-GIF; it is called again with true below only when the
                    // GIF dimensions parse.
                    holder.changeTimeLayoutRelation(chatMessage, false);

                    if (chatMessage.isGif()) {

                        // If parsing returns null or no dims, this branch does nothing further and
                        // the row stays a text bubble showing "[GIF]".
                        TenorModel.Tinygif tinyGif = TenorHelper.makeGifObject(chatMessage.getMessage());
                        if (holder.getGifImageView() != null && tinyGif != null && tinyGif.dims != null) {
                            // Width comes from dims[0] and height from dims[1], each passed
                            // through GeneralUtils.convertPixelsToDp.
                            RelativeLayout.LayoutParams gifViewLayoutParams = new RelativeLayout.LayoutParams(GeneralUtils.convertPixelsToDp(tinyGif.dims[0], mContext),
                                    GeneralUtils.convertPixelsToDp(tinyGif.dims[1], mContext));

                            holder.getGifImageView().setLayoutParams(gifViewLayoutParams);
                            holder.getGifImageView().setVisibility(View.VISIBLE);
                            holder.getMessageLayout().setVisibility(View.GONE);
                            holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_premium_bg_no_padding);
                            // Both memory and disk caching are off for the GIF, so every bind
                            // fetches tinyGif.url again.
                            GlideApp.with(mContext).load(tinyGif.url).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.getGifImageView());

                            holder.changeTimeLayoutRelation(chatMessage, true);
                        }
                    } else if ((chatMessage.isImage() || chatMessage.isVideo()) && holder.clockIconLayout != null) {

                        // The clock layout is reset to a centered 45 dp box, and the top-right
                        // rules that the countdown case adds are cleared with addRule(verb, 0). At
                        // density 3.0 the box is 135 px.
                        RelativeLayout.LayoutParams clockIconLayoutParams = (RelativeLayout.LayoutParams) holder.clockIconLayout.getLayoutParams();
                        clockIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        clockIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        clockIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        clockIconLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());
                        clockIconLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());
                        holder.clockIconLayout.setLayoutParams(clockIconLayoutParams);

                        // Remaining time is computed in whole seconds from each value separately:
                        // a duration of 30500 and played time of 10900 give 30 - 10 = 20.
                        if (holder.videoTimeLayout != null && chatMessage.isVideo()) {
                            holder.videoTimeLayout.setVisibility(View.VISIBLE);
                            long durationInSec = chatMessage.getDuration() / 1000;
                            long playedInSec = chatMessage.getPlayedTime() / 1000;
                            holder.videoTimeTv.setText(GeneralUtils.getReadableTime(durationInSec - playedInSec));

                            // A positive counter shows the blur layer, shrinks the clock to 35 dp
                            // pinned top-right, and prints the counter. blurrViewLayout and
                            // destroyTimerText are not null-checked here.
                            if(chatMessage.getDestructVideoCounter() > 0)
                            {
                                holder.blurrViewLayout.setVisibility(View.VISIBLE);

                                RelativeLayout.LayoutParams clockIconLayoutParams2 = (RelativeLayout.LayoutParams) holder.clockIconLayout.getLayoutParams();
                                clockIconLayoutParams2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics());
                                clockIconLayoutParams2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics());
                                clockIconLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                clockIconLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                                holder.clockIconLayout.setLayoutParams(clockIconLayoutParams2);

                                holder.destroyTimerText.setText(chatMessage.getDestructVideoCounter()+"");
                            }
                        }

                        // Any video shows the play icon here; the incoming-video check at the end
                        // of the method can set it back to INVISIBLE.
                        if(chatMessage.isVideo()) {
                            holder.playVideoIcon.setVisibility(View.VISIBLE);
                        }

                        if (holder.getGifImageView() != null) {

                            // For a non-video with a non-zero duration, the remaining seconds are
                            // shown: a duration of 10000 with 4000 played prints "6".
                            if (chatMessage.getDuration() != 0 && !chatMessage.isVideo()) {
                                holder.blurrViewLayout.setVisibility(View.VISIBLE);
                                holder.destroyTimerText.setText(((chatMessage.getDuration() - chatMessage.getPlayedTime()) / 1000)+"");
                            }

                            // An image with both a duration and a played time posts a destroy
                            // event keyed by its remote URL. This happens on every bind that meets
                            // the condition, not just once.
                            if (!chatMessage.isDeleted() && chatMessage.getDuration() != 0 && chatMessage.getPlayedTime() != 0 &&
                                    chatMessage.isImage()) {
                                EventBus.getDefault().post(new SecretDestroyEvent(chatMessage.getRemoteUrl()));
                            }

                            // Videos post the same event only when their counter is also above
                            // zero.
                            if (!chatMessage.isDeleted() && chatMessage.getDuration() != 0 && chatMessage.getPlayedTime() != 0 &&
                                    chatMessage.isVideo() && chatMessage.getDestructVideoCounter() > 0) {
                                EventBus.getDefault().post(new SecretDestroyEvent(chatMessage.getRemoteUrl()));
                            }

                            // Media rows show the image view, hide the text layout and switch to
                            // the no-padding bubble.
                            holder.getGifImageView().setVisibility(View.VISIBLE);
                            holder.getMessageLayout().setVisibility(View.GONE);
                            holder.getChatBubbleBg().setBackgroundResource(R.drawable.my_message_premium_bg_no_padding);
                            // A local file wins over the remote URL whenever a non-empty local
                            // path is set.
                            Uri localPathUri = chatMessage.getLocalUrl() == null || chatMessage.getLocalUrl().isEmpty() ? null : Uri.fromFile(new File(chatMessage.getLocalUrl()));
                            String remoteUrl = chatMessage.getRemoteUrl();

                            // The Base64 thumbnail path is used only for incoming (type 1)
                            // messages that are not images. A thumbnail containing "http" goes
                            // to the URL branch below.
                            if (chatMessage.getThumbnail() != null && chatMessage.getType() == 1 && !chatMessage.getThumbnail().contains("http") && !chatMessage.isImage()) {
                                // Only videos with a positive counter, or messages with a positive
                                // duration, get the flag here; for any other message the flag
                                // keeps its earlier value.
                                if ((chatMessage.isVideo() && chatMessage.getDestructVideoCounter() > 0) || (chatMessage.getDuration() > 0)) {
                                    // The flag is set before the load is issued.
                                    chatMessage.isImageLoaded = true;
                                }

                                // The thumbnail is decoded with NO_WRAP into bytes and loaded as a
                                // bitmap; Base64.decode throws IllegalArgumentException on
                                // malformed input.
                                GlideApp.with(mContext).asBitmap().load(Base64.decode(chatMessage.getThumbnail(), Base64.NO_WRAP)).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getGifImageView());
                            } else {
                                // Loads the local file URI when one was built, otherwise the
                                // remote URL, with full disk caching.
                                GlideApp.
                                        with(mContext).
                                        load(localPathUri != null ? localPathUri : remoteUrl).
                                        centerCrop().
                                        skipMemoryCache(false).
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        addListener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                // Returning false leaves failure handling to Glide's
                                                // default behaviour on the target.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                // In this branch the flag is set only after a
                                                // successful load. Returning false lets Glide still
                                                // put the drawable into the view.
                                                chatMessage.isImageLoaded = true;
                                                return false;
                                            }
                                        }).
                                        into(holder.getGifImageView());
                            }

                            // Returning true consumes the long press, so no further long-click
                            // handling runs for the image.
                            holder.getGifImageView().setOnLongClickListener(v -> {
                                return true;
                            });

                            // The negated test picks the first listener unless the message has a
                            // non-zero duration and a non-null sender that differs from the
                            // device's unique id.
                            if (!(chatMessage.getDuration() != 0 && chatMessage.getBy() != null && !chatMessage.getBy().equals(GeneralUtils.getUniqueID(mContext)))) {
                                holder.getGifImageView().setOnClickListener(view -> {
                                    if (chatMessage.isVideo()) {
                                        if (chatMessage.getLocalUrl() == null) {
                                        }
                                    }
                                });
                            } else {
                                holder.getGifImageView().setOnClickListener(view -> {
                                    if (chatMessage.isVideo()) {
                                        if (chatMessage.getLocalUrl() == null) {
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // Plain text rows show the text layout and hide the image view a media
                        // bind may have left visible.
                        holder.getMessageLayout().setVisibility(View.VISIBLE);
                        if (holder.getGifImageView() != null) {
                            holder.getGifImageView().setVisibility(View.GONE);
                        }
                    }

                    // Runs after the media branch, so for an incoming video with no local file it
                    // overrides the play icon shown earlier; INVISIBLE keeps the icon's space, and
                    // the blur overlay is shown.
                    if(chatMessage.isVideo() && chatMessage.getType() == 1 &&
                    (chatMessage.getLocalUrl() == null || chatMessage.getLocalUrl().length() <= 0)) {
                        holder.playVideoIcon.setVisibility(View.INVISIBLE);
                        if (holder.realTimeBlurrView != null) {
                            holder.realTimeBlurrView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps status 3 and 6 to the clock, 4 to a single check and 5 to a double check, in all three
     * status slots. Any other status leaves the icons from an earlier bind. getStatusView is used
     * without a null check, while slots 2 and 3 are checked.
     */
    private void setStatusView(SampleChatAdapter.ViewHolder holder, ChatMessage chatMessage) {

        // Callers pass only types 0 and 10, so the warning is hidden first and then shown again
        // only by status 6, which keeps a recycled holder from showing a stale warning.
        if (chatMessage.getType() == 0 || chatMessage.getType() == 10)
            holder.getWarningSign().setVisibility(View.GONE);

        int clockId, checkId, checkTwoId;
        clockId = R.drawable.ic_clocks;
        checkId = R.drawable.ic_checkmark;
        checkTwoId = R.drawable.ic_checkmarks;

        // Premium users get a premium variant of all three drawables together.
        if (GeneralUtils.isUserPremium(mContext)) {
            clockId = R.drawable.ic_clocks_premium;
            checkId = R.drawable.ic_checkmark_premium;
            checkTwoId = R.drawable.ic_checkmarks_premium;
        }
        if (chatMessage.getStatus() == 3) {
            holder.getStatusView().setImageResource(clockId);
            if (holder.getStatusView2() != null)
                holder.getStatusView2().setImageResource(clockId);

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(clockId);
                // Only the third slot gets a white color filter; the first two use the drawable's
                // own colors.
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }

        } else if (chatMessage.getStatus() == 4) {

            holder.getStatusView().setImageResource(checkId);
            if (holder.getStatusView2() != null)
                holder.getStatusView2().setImageResource(checkId);

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(checkId);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }
        } else if (chatMessage.getStatus() == 5) {
            holder.getStatusView().setImageResource(checkTwoId);
            if (holder.getStatusView2() != null)
                holder.getStatusView2().setImageResource(checkTwoId);

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(checkTwoId);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }
        } else if (chatMessage.getStatus() == 6) {

            holder.getStatusView().setImageResource(clockId);
            if (holder.getStatusView2() != null)
                holder.getStatusView2().setImageResource(clockId);

            if (holder.getStatusView3() != null) {
                holder.getStatusView3().setImageResource(clockId);
                holder.getStatusView3().setColorFilter(Color.parseColor("#ffffff"));
            }

            // Status 6 uses the same clock as status 3 but is the only status that shows the
            // warning sign.
            holder.getWarningSign().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returning the raw type makes RecyclerView keep a separate recycled pool per type, so a type
     * 10 holder is not reused for a type 0 row even though both inflate my_message_new.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getType();
    }

    /**
     * Read live from the shared list on each layout pass.
     */
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Callback taking the clicked view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }

    /**
     * Each child view is looked up once, when the holder is created. A field is null when its id
     * is not in the inflated layout, so callers must null-check any view that only one of the
     * layouts has.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chatBubbleBg;
        private TextView mMessageView;
        private final ImageView gifImageView;
        private TextView mPremiumMessageView;
        private TextView mTimeView;
        private ImageView mStatusView;
        private TextView mTimeView2;
        private ImageView mStatusView2;
        private ImageView mWarningSign;
        private FrameLayout mCopyLayout;
        private TextView mTimeView3;
        private ImageView mStatusView3;
        private RelativeLayout time3Layout;
        private final TextView adReqText;
        private final ImageView adReqIcon;
        private ProgressBar progressBar;
        private final LinearLayout messageLayout;
        private final TextView userleftMessage;

        private RelativeLayout clockIconLayout, videoTimeLayout;
        private ImageView downloadButton;
        private RealtimeBlurView realTimeBlurrView;
        private ImageView playPauseIcon, playVideoIcon;
        private AppCompatSeekBar seekBar;
        private TextView audioTimer, videoTimeTv, destroyTimerText;
        private TextView messageTime;
        private LinearLayout mainCardLayout;
        private RelativeLayout blurrViewLayout;
        private LinearLayout messageMainLayout;

        private final LinearLayout messageStatusLayout;
        private final ImageView messageStatusIcon;
        private TextView messageStatusTv;

        /**
         * Every lookup is a plain findViewById on the item view; none of the ids is required here,
         * so a missing one only fails later, when binding uses it unchecked.
         */
        public ViewHolder(View itemView) {
            super(itemView);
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
            gifImageView = (itemView.findViewById(R.id.gifImageView));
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
         * Falls back to the premium text view when the regular one is absent, and returns null if
         * the layout has neither.
         */
        public TextView getMessageView() {
            return mMessageView == null ? mPremiumMessageView : mMessageView;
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
         * Writes into whichever message view exists, preferring the regular one; with neither
         * present the text is dropped.
         */
        public void setMessage(String message) {
            if (mMessageView != null) {
                mMessageView.setText(message);
            } else if (mPremiumMessageView != null) {
                mPremiumMessageView.setText(message);
            }
        }

        /**
         * First resets to slot 1, showing timeText and statusView. Then a non-GIF text of at most
         * 25 characters stays in slot 1, longer text moves to slot 2, and a GIF uses slot 3 with
         * time3Layout. For example, "hello" keeps timeText and statusView, while a 40-character
         * message shows timeText2 and statusView2.
         */
        public void changeTimeLayoutRelation(ChatMessage chatMessage, boolean isGif) {

            // timeText and timeText2 are used without null checks, so every layout bound through
            // here must have both.
            getTimeView().setVisibility(View.VISIBLE);
            getTimeView2().setVisibility(View.GONE);

            if (getTimeView3() != null) {
                if (time3Layout != null)
                    time3Layout.setVisibility(View.GONE);
                getTimeView3().setVisibility(View.GONE);
            }

            // When statusView exists, statusView2 and statusView3 are used unchecked, so a layout
            // with the first must have all three.
            if (getStatusView() != null) {
                getStatusView().setVisibility(View.VISIBLE);
                getStatusView2().setVisibility(View.GONE);
                getStatusView3().setVisibility(View.GONE);
            }

            // The length is read from the text setMessage just set, counting UTF-16 chars, so
            // getMessageView must not return null here. The isGif test sends every GIF to the else
            // branch whatever its text length.
            if (getMessageView().getText().toString().length() <= 25 && !isGif) {

                getTimeView().setVisibility(View.VISIBLE);
                getTimeView2().setVisibility(View.GONE);

                if (getStatusView3() != null) {
                    if (time3Layout != null)
                        time3Layout.setVisibility(View.GONE);
                    getTimeView3().setVisibility(View.GONE);
                }

                if (getStatusView2() != null || getStatusView() != null) {
                    getStatusView().setVisibility(View.VISIBLE);
                    getStatusView2().setVisibility(View.GONE);
                    getStatusView3().setVisibility(View.GONE);
                }

            } else {
                // GIF rows put the time in the third slot and its wrapper; others use the second
                // slot. Either way, the first time view is hidden.
                if (isGif) {
                    if (time3Layout != null)
                        time3Layout.setVisibility(View.VISIBLE);
                    getTimeView3().setVisibility(View.VISIBLE);
                } else {
                    getTimeView2().setVisibility(View.VISIBLE);
                }
                getTimeView().setVisibility(View.GONE);

                // The status icon follows the same slot choice as the time: the third for GIFs,
                // the second for long text.
                if (getStatusView2() != null || getStatusView() != null) {
                    getStatusView().setVisibility(View.GONE);
                    if (isGif) {
                        getStatusView3().setVisibility(View.VISIBLE);
                    } else {
                        getStatusView2().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
