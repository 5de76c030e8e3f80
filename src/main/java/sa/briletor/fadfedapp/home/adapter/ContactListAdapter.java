package sa.briletor.fadfedapp.home.adapter;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.DecimalFormat;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

/**
 * Lists contacts from a live Realm collection. A TYPE_PROFILE row is a block countdown header;
 * every other type is a contact row.
 */
public class ContactListAdapter extends RealmRecyclerViewAdapter<ContactData, ContactListAdapter.RealmViewHolder> {

    private String TAG = getClass().getSimpleName();
    @Nullable
    private OrderedRealmCollection<ContactData> data;
    private Context mCtx;
    private ContactDataClicked listner;
    private CountDownTimer countDownTimer;


    public ContactListAdapter(@Nullable OrderedRealmCollection<ContactData> data, Context context,ContactDataClicked listner) {
        // true turns on automatic updates, so the list redraws when the Realm data changes.
        super(data, true);
        this.data = data;
        this.mCtx = context;
        this.listner = listner;
        // getItemId returns the row position, which moves when Realm inserts or deletes a row, so
        // ids are not stable.
        setHasStableIds(false);
    }

    @Override
    public RealmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // Only TYPE_PROFILE rows get the block layout, which holds blockCount, timerText and
        // progressBar. findViewById returns null for ids a layout lacks.
        if(viewType == ContactData.TYPE_PROFILE)
            layoutId = R.layout.element_contact_block;
        else
            layoutId =R.layout.element_contacts;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);


        return new RealmViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RealmViewHolder holder, final int position) {
        final ContactData data = getItem(position);
        // Profile rows show only the block state and the countdown. The return skips all message
        // binding below.
        if(data!=null && data.getContactType() == ContactData.TYPE_PROFILE)
        {
            holder.itemView.setOnClickListener(view -> {
                listner.openBlockScreen();
            });
            if(GeneralUtils.isBlockedScreenToShow(mCtx)){
                holder.blockCountLayout.setVisibility(View.VISIBLE);
            }else {
                holder.blockCountLayout.setVisibility(View.INVISIBLE);
            }
            // The block time is an absolute end time, compared with NTP time in
            // startCountDownTimer.
            holder.startCountDownTimer(data.getBlockTime());
            return;
        }


        ChatMessage message;
        if((data.getChatMessages()).size() > 0) {
            message = data.getChatMessages().last();
            if (message == null) return;
            String showMessage = "";
            if(message.getMessage()!=null)
                showMessage = message.getMessage().length()>100?message.getMessage().substring(0,100)+"...":message.getMessage();

            // Order matters here. Seen secret media is checked before unseen secret media, and
            // secret before plain, because a seen secret image also passes the later image checks.
            if (message.isGif()) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.gif)+"</b>";
            } else if (message.isAudio()){
                showMessage = "<b>"+mCtx.getResources().getString(R.string.audio)+"</b>";
            } else if(isSeenSecretVideo(message)) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.secret_video_seen)+"</b>";
            } else if(isSeenSecretImage(message)) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.secret_image_seen)+"</b>";
            } else if(message.isVideo() && message.getDestructVideoCounter() != 0) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.video_secret)+"</b>";
            } else if(message.isImage() && message.getDuration() > 0) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.image_secret)+"</b>";
            } else if(message.isVideo()) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.simple_video)+"</b>";
            } else if(message.isImage()) {
                showMessage = "<b>"+mCtx.getResources().getString(R.string.simple_image)+"</b>";
            }
            // Recycled views may have been hidden by a contact without messages
            holder.getLastMessageText().setVisibility(View.VISIBLE);
            holder.getMessageTime().setVisibility(View.VISIBLE);
            // Html.fromHtml makes the <b> labels render bold; plain message text is parsed as HTML
            // too.
            holder.getLastMessageText().setText(Html.fromHtml(""+showMessage));
            holder.getMessageTime().setText(GeneralUtils.convertServerTime(message.getTimestamp()));
            // Status ticks show only for type 0. Other types hide the icon so that a recycled view
            // does not keep one.
            if(message.getType() == 0) {
                setStatusView(holder, message);
            } else {
                holder.getMessageStatusIcon().setVisibility(View.GONE);
            }
        } else{
            // Without messages, every message view is hidden, which is why the branch above sets
            // them visible again.
            holder.getLastMessageText().setVisibility(View.INVISIBLE);
            holder.getMessageStatusIcon().setVisibility(View.GONE);
            holder.getUnreadLayout().setVisibility(View.INVISIBLE);
            holder.getMessageTime().setVisibility(View.INVISIBLE);
        }
        // Anonymous and pending contacts show a fixed image and name. Ripple backgrounds are set
        // only on API 21 and later.
        if(data.getContactType() == ContactData.TYPE_ANONYMOUS || data.getContactType() == ContactData.TYPE_PENDING) {
            holder.getProfileImage().setImageResource(R.drawable.new_start_button);
            holder.getSenderName().setText(mCtx.getResources().getString(R.string.anonym));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder. itemView.setBackgroundResource(R.drawable.contact_list_ripple);
            }
        }else {
            holder.getSenderName().setText(data.getUserName()!=null?data.getUserName():"Unknown");
            // The literal string "null" is treated like a missing link.
            if(data.getUserImageLink() != null && !data.getUserImageLink().equals("null")) {
                GlideApp.with(mCtx).load("" + data.getUserImageLink()).centerCrop().placeholder(R.drawable.ic_profile_placeholder).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.getProfileImage());
            } else {
                holder.getProfileImage().setImageResource(R.drawable.ic_profile_placeholder);
            }

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder. itemView.setBackgroundResource(R.drawable.contact_list_anonymous_ripple);
            }
        }

        int unreadCount = data.getUnreadMessageCount();
        if(unreadCount>0) {
            holder.getUnreadLayout().setVisibility(View.VISIBLE);
            // Counts above 9 show as "9+", so 12 displays as "9+".
            holder.getUnreadCount().setText(unreadCount > 9 ? "9+" : "" + unreadCount);
        }
        else
            holder.getUnreadLayout().setVisibility(View.INVISIBLE);

        // Listeners are set again on each bind so a recycled view acts on its current contact.
        // Only TYPE_CONTACT rows open a profile.
        holder.getProfileImage().setOnClickListener(v -> {
            if(data.getContactType()==ContactData.TYPE_CONTACT)
                listner.openProfileDetail(data.getUdid());
        });
        holder. itemView.setOnClickListener(v -> listner.onContactClick(position,data));
        holder.itemView.setOnLongClickListener(v -> {
            listner.showOptions(data.getUdid());
            // Returning false leaves the long click unconsumed, so a normal click can still follow
            // it.
            return false;
        });
    }
    /**
     * A seen secret image is an image with a positive duration that is already deleted.
     */
    private boolean isSeenSecretImage(ChatMessage message) {
        return message.isImage() && message.getDuration() > 0 && message.isDeleted();
    }

    /**
     * A seen secret video is a video with a positive destruct counter that is already deleted.
     */
    private boolean isSeenSecretVideo(ChatMessage message) {
        return message.isVideo() && message.getDestructVideoCounter() > 0 && message.isDeleted();
    }

    /**
     * Returns the newest message that is not deleted. Returns null when all messages are deleted
     * or the list is empty.
     */
    private ChatMessage getLastMessage(ContactData data) {
        for(int i = data.getChatMessages().size()-1; i>=0; i--) {
            if(!data.getChatMessages().get(i).isDeleted())
                return data.getChatMessages().get(i);
        }
        return null;
    }

    /**
     * Premium users get their own icon set. Statuses 3, 4 and 5 map to clock, check and double
     * check; any other status keeps the previous image but still shows the icon.
     */
    private void setStatusView(RealmViewHolder holder, ChatMessage message){

        int statusClock;
        int statusCheck;
        int statusDoubleCheck;
        if(GeneralUtils.isUserPremium(mCtx)) {
            statusClock = R.drawable.ic_clocks_premium;
            statusCheck = R.drawable.ic_checkmark_premium;
            statusDoubleCheck = R.drawable.ic_checkmarks_premium;
        } else {
            statusClock = R.drawable.ic_clocks;
            statusCheck = R.drawable.ic_checkmark;
            statusDoubleCheck = R.drawable.ic_checkmarks;
        }
        if(message.getStatus() == 3) {
            holder.getMessageStatusIcon().setImageResource(statusClock);
        } else if(message.getStatus() == 4) {
            holder.getMessageStatusIcon().setImageResource(statusCheck);
        } else if(message.getStatus() == 5) {
            holder.getMessageStatusIcon().setImageResource(statusDoubleCheck);
        }
        holder.getMessageStatusIcon().setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Cancels any running block countdown and clears the field so that a later bind can start a
     * new one.
     */
    public void stop()
    {
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every non-profile row uses the base view type, so only two layouts are inflated.
        if(data.get(position).getContactType()==ContactData.TYPE_PROFILE)
            return ContactData.TYPE_PROFILE;
        else
            return super.getItemViewType(position);
    }
    /**
     * Examples: 3,725,000 ms gives "01:2:05" and 125,000 ms gives "2:05". Minutes are not
     * zero-padded and the hour part appears only when above 0.
     */
    private String getCountdown(long millisUntilFinished) {

        DecimalFormat formatter = new DecimalFormat("00");

        // Convert millisUntilFinished into [hh:]m:ss format
        int hours = (int) (millisUntilFinished / (3600 * 1000));
        int remaining = (int) (millisUntilFinished % (3600 * 1000));

        int minutes = (int) (remaining / (60 * 1000));
        remaining = (int) (remaining % (60 * 1000));

        int seconds = (int) (remaining / (1000));

        return (hours>0?formatter.format(hours) + ":" :"") + minutes + ":" + formatter.format(seconds);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public interface ContactDataClicked
    {
        void onContactClick(int position,ContactData contactData);
        void showOptions(String udid);
        void chatButtonVisibility(boolean visibility);
        void openProfileDetail(String udID);

        void openBlockScreen();
    }


    public class RealmViewHolder extends RecyclerView.ViewHolder {

        private TextView messageTime;
        private ImageView messageStatusIcon;
        private RelativeLayout unreadLayout;
        private TextView unreadCount;
        private CircleImageView profileImage;
        private TextView senderName;
        private TextView lastMessageText;
        private RelativeLayout blockCountLayout;
        private TextView timerText;
        private DonutProgress blockProgressView;

        public RealmViewHolder(View itemView) {
            super(itemView);

            blockCountLayout = (RelativeLayout) itemView.findViewById(R.id.blockCount);
            timerText = (TextView) itemView.findViewById(R.id.timerText);
            blockProgressView = (DonutProgress) itemView.findViewById(R.id.progressBar);
            messageTime = (TextView) itemView.findViewById(R.id.messageTime);
            messageStatusIcon = (ImageView) itemView.findViewById(R.id.messageStatusIcon);
            unreadLayout = (RelativeLayout) itemView.findViewById(R.id.unreadLayout);
            unreadCount = (TextView) itemView.findViewById(R.id.unreadCount);
            profileImage = (CircleImageView) itemView.findViewById(R.id.profileImage);
            senderName = (TextView) itemView.findViewById(R.id.senderName);
            lastMessageText = (TextView) itemView.findViewById(R.id.messageData);
        }

        public TextView getMessageTime() {
            return messageTime;
        }

        public ImageView getMessageStatusIcon() {
            return messageStatusIcon;
        }

        public RelativeLayout getUnreadLayout() {
            return unreadLayout;
        }

        public TextView getUnreadCount() {
            return unreadCount;
        }

        public CircleImageView getProfileImage() {
            return profileImage;
        }

        public TextView getSenderName() {
            return senderName;
        }

        public TextView getLastMessageText() {
            return lastMessageText;
        }

        /**
         * Only one countdown runs for the whole adapter, since the timer field belongs to the
         * adapter. While it exists, later binds return here at once.
         */
        private void startCountDownTimer(long endTime)
        {
            if(countDownTimer!=null)
            {
                Log.e(TAG,"startCountDownTimer  countdown timer is not null");
                return;
            }
            // Remaining time is the end time minus NTP time. For example, an end of 1,000,060,000
            // and a current time of 1,000,000,000 give 60,000 ms.
            long futureTime=endTime- NTPServerClient.get().getCurrentTime();
            if(futureTime<=0)
            {
                // For an expired block, the block time is reset to 0 after a one-second delay and
                // the chat button is shown again.
                new Handler().postDelayed(() -> DatabaseRepository.getInstance().setupBlockTime(0), 1000);
                listner.chatButtonVisibility(true);
                Log.e(TAG,"startCountDownTimer  futureTime is less than 0");
                return;
            }
            // The maximum and the progress are both in ms, so the ring starts full and shrinks as
            // time runs out.
            blockProgressView.setMax((int) futureTime);
            listner.chatButtonVisibility(false);
            // Ticks every second. onFinish clears the field so that a later bind can start a new
            // timer.
            countDownTimer = new CountDownTimer(futureTime,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i(TAG, "onTick: "+millisUntilFinished);
                    Log.i(TAG, "Ontick countdown: "+getCountdown(millisUntilFinished));
                    timerText.setText(getCountdown(millisUntilFinished));
                    blockProgressView.setProgress((int) millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish: Countdown");
                    DatabaseRepository.getInstance().setupBlockTime(0);
                    listner.chatButtonVisibility(true);
                    countDownTimer=null;
                }
            };

            countDownTimer.start();
        }
    }
}
