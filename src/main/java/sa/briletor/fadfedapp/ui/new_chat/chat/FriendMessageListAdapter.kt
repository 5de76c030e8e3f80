/*
 * Shows a chat conversation in a RecyclerView. getItemViewType maps each Message in the messages
 * list to one of twelve view-type ids, using its type string and incoming flag. onCreateViewHolder
 * inflates the matching bubble layout, and onBindViewHolder passes the message and the
 * onActionClick callbacks to that holder's bind. The eight media and call holders extend
 * SentMessageHolder or ReceivedMessageHolder and call super.bind first, so text, time and the
 * long-press popup are set before their own images, audio, video thumbnails or call styling.
 * Assigning messages while friends is true inserts dated info rows into that same list, and
 * delete, retry, accept and secret-image expiry are reported back only through OnActionClick.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.stfalcon.imageviewer.StfalconImageViewer

import jp.wasabeef.glide.transformations.BlurTransformation

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.chat_voice_player.VoicePlayerView
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity
import sa.briletor.fadfedapp.utils.durationToString
import sa.briletor.fadfedapp.utils.formatDateTime
import sa.briletor.fadfedapp.utils.formateDateHead
import sa.briletor.fadfedapp.utils.isSameDay

import timber.log.Timber

class FriendMessageListAdapter(val context: Context) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct, because RecyclerView reuses a holder only for
     * rows with the same id.
     */
    private val VIEW_TYPE_MESSAGE_SENT = 1
    private val VIEW_TYPE_MESSAGE_RECEIVED = 2
    private val VIEW_TYPE_FRIEND_REQUEST_RECEIVED = 3
    private val VIEW_TYPE_IMAGE_SENT = 4
    private val VIEW_TYPE_IMAGE_RECEIVED = 5
    private val VIEW_TYPE_AUDIO_SENT = 6
    private val VIEW_TYPE_AUDIO_RECEIVED = 7
    private val VIEW_TYPE_INFO = 8
    private val VIEW_TYPE_VIDEO_SENT = 9
    private val VIEW_TYPE_VIDEO_RECEIVED = 10
    private val VIEW_TYPE_CALL_SENT = 11
    private val VIEW_TYPE_CALL_RECEIVED = 12

    // Main list of messages to display.
    var messages = arrayListOf<Message>()
        set(value) {
            // The assigned ArrayList is kept as-is and then mutated by generateDateHeaders, so the
            // caller's own list also gains the inserted header rows.
            field = value
            generateDateHeaders()
        }

    /**
     * Runs the setter on an empty list. generateDateHeaders returns at once here, because friends
     * still holds the JVM default false when this block runs.
     */
    init {
        messages = arrayListOf()
    }

    /**
     * Must be assigned before the first bind of any non-info row: onBindViewHolder reads it for
     * every other view type, and reading an unset lateinit property throws.
     */
    lateinit var onActionClick: OnActionClick

    /**
     * Read only inside generateDateHeaders at the moment messages is assigned. Set it to true
     * before assigning the list, because changing it afterwards does not add or remove headers.
     */
    var friends = false

    // Inflates the appropriate layout according to the ViewType.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // View type 2 (received text) has no branch of its own and reaches the else case together
        // with any unknown id, so both get a ReceivedMessageHolder. Each layout is inflated with
        // attachToRoot false, because RecyclerView attaches the item view itself.
        return when (viewType) {
            VIEW_TYPE_MESSAGE_SENT -> SentMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bubble_outcoming, parent, false)
            )
            VIEW_TYPE_FRIEND_REQUEST_RECEIVED -> FriendRequestHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.friend_request_layout, parent, false)
            )
            VIEW_TYPE_IMAGE_SENT -> SentImageMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.image_bubble_outcoming, parent, false)
            )
            VIEW_TYPE_IMAGE_RECEIVED -> ReceivedImageMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.image_bubble_incoming, parent, false)
            )
            VIEW_TYPE_AUDIO_SENT -> SentAudioMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.audio_bubble_outcoming, parent, false)
            )
            VIEW_TYPE_AUDIO_RECEIVED -> ReceivedAudioMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.audio_bubble_incoming, parent, false)
            )
            VIEW_TYPE_INFO -> InfoHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_info_layout, parent, false)
            )
            VIEW_TYPE_VIDEO_SENT -> SentVideoMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.video_bubble_outcoming, parent, false)
            )
            VIEW_TYPE_VIDEO_RECEIVED -> ReceivedVideoMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.video_bubble_incoming, parent, false)
            )
            VIEW_TYPE_CALL_RECEIVED -> ReceivedCallMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.call_bubble_incoming, parent, false)
            )
            VIEW_TYPE_CALL_SENT -> SentCallMessageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.call_bubble_outcoming, parent, false)
            )
            else -> ReceivedMessageHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.message_bubble_incoming,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Callbacks through which the holders report user actions. The adapter only forwards them and
     * never changes messages itself.
     */
    interface OnActionClick {
        /**
         * position is the holder's adapterPosition read when the accept button is clicked, not
         * when the row was bound.
         */
        fun onAcceptClick(message: Message, position: Int)

        /**
         * Fired from the Retry button of the failed-send dialog on sent rows.
         */
        fun onRetryClick(message: Message)

        /**
         * Fired from CountDownTimer.onFinish in the two image holders once a secret image's
         * duration has run out.
         */
        fun onSecretMessageTimesUp(message: Message)
        /**
         * Fired from the Remove button of the failed-send dialog, unlike onDelete, which comes
         * from the long-press popup.
         */
        fun onDeleteClick(message: Message)
        /**
         * forEveryone is true when the popup was opened from a sent holder and false from a
         * received one.
         */
        fun onDelete(message: Message, forEveryone: Boolean)
    }

    /**
     * Counts the generated date-header rows as well, since they live in the same list as the real
     * messages.
     */
    override fun getItemCount(): Int {
        return messages.size
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // getItemViewType chose the holder class from this same index, so the casts below hold
        // only while the list is not changed between those two calls.
        val message = messages[position]

        // Switches on the holder's own view type rather than recomputing it, which keeps each cast
        // matched to the class created in onCreateViewHolder.
        when (holder.itemViewType) {
            VIEW_TYPE_MESSAGE_SENT -> (holder as SentMessageHolder).bind(message, onActionClick)
            VIEW_TYPE_IMAGE_SENT -> (holder as SentImageMessageHolder).bind(message, onActionClick)
            VIEW_TYPE_IMAGE_RECEIVED -> (holder as ReceivedImageMessageHolder).bind(
                message,
                onActionClick
            )
            VIEW_TYPE_AUDIO_SENT -> (holder as SentAudioMessageHolder).bind(message, onActionClick)
            VIEW_TYPE_AUDIO_RECEIVED -> (holder as ReceivedAudioMessageHolder).bind(
                message,
                onActionClick
            )
            VIEW_TYPE_MESSAGE_RECEIVED -> (holder as ReceivedMessageHolder).bind(
                message,
                onActionClick
            )
            VIEW_TYPE_FRIEND_REQUEST_RECEIVED -> (holder as FriendRequestHolder).bind(
                message,
                onActionClick
            )
            // Info rows are the only ones bound without callbacks, so they can be shown before
            // onActionClick is assigned.
            VIEW_TYPE_INFO -> (holder as InfoHolder).bind(message)
            VIEW_TYPE_VIDEO_SENT -> (holder as SentVideoMessageHolder).bind(message, onActionClick)
            VIEW_TYPE_VIDEO_RECEIVED -> (holder as ReceivedVideoMessageHolder).bind(
                message,
                onActionClick
            )
            VIEW_TYPE_CALL_RECEIVED -> {
                (holder as ReceivedCallMessageHolder).bind(message, onActionClick)
            }
            VIEW_TYPE_CALL_SENT -> (holder as SentCallMessageHolder).bind(message, onActionClick)
        }
    }


    /**
     * Walks the list from its end to its start and adds "info" rows that getItemViewType routes to
     * InfoHolder. Each header is placed at a higher index than the messages of the day it names.
     * Example with A and B on day 2 and C on day 1, list [A,B,C]: at i=2 it appends H(day1),
     * giving [A,B,C,H1]; B and C differ in day, so it inserts H(day2) at index 2, giving
     * [A,B,H2,C,H1]; i=1 compares A with B, same day, so nothing changes.
     */
    private fun generateDateHeaders() {
        // Date headers are only generated for friend chats
        if (!friends)
            return
        // Starts from the last real message. Rows appended or inserted at index i or above are
        // never revisited, because i only decreases.
        var i = messages.size - 1
        while (i >= 0) {
            val currentMessage = messages[i]

            // True only on the first pass: the append below grows the size by one, so i can no
            // longer equal size - 1 later.
            if (i == messages.size - 1) {
                messages.add(
                    Message(
                        "", 0L, "", "", "", false,
                        formateDateHead(currentMessage.timestamp),
                        "info"
                    )
                )
            }


            // Index 0 has no predecessor, so the first message never gets a header inserted before
            // it here.
            if (i - 1 >= 0) {
                val previousMessage = messages[i - 1]

                // The header carries the previous message's date and sits at index i, directly
                // after that previous message.
                if (!isSameDay(currentMessage.timestamp, previousMessage.timestamp)) {
                    messages.add(
                        i,
                        Message(
                            "", 0L, "", "", "", false,
                            formateDateHead(previousMessage.timestamp),
                            "info"
                        )
                    )
                    // Called once for each header inserted between two days, so any bound views
                    // are refreshed with the new positions.
                    notifyDataSetChanged()
                }
            }
            // After an insert at i the previous message is still at i - 1, so decrementing makes
            // it the next current message.
            i--
        }
    }

    // Determines the appropriate ViewType according to the type and direction of the message.
    override fun getItemViewType(position: Int): Int {
        // Branches are tried in order, so the first match wins. For example "info" and
        // "x/screengrab" are both info rows, a type containing both "image" and "video" is treated
        // as an image, and a type matching none of the substrings falls back to plain text by
        // direction.
        val message = messages[position]

        return when {
            message.type == "info" || message.type == "x/screengrab" -> {
                VIEW_TYPE_INFO
            }
            message.type == "x/addreq" -> {
                VIEW_TYPE_FRIEND_REQUEST_RECEIVED
            }
            // A contains test, so any type with "image" or "gif" in it, for example "image/jpeg"
            // or "gif", goes to the image holders.
            message.type.contains("image") || message.type.contains("gif") -> {
                if (!message.incoming) {
                    VIEW_TYPE_IMAGE_SENT
                } else {
                    VIEW_TYPE_IMAGE_RECEIVED
                }
            }
            message.type.contains("audio") -> {
                if (!message.incoming) {
                    VIEW_TYPE_AUDIO_SENT
                } else {
                    VIEW_TYPE_AUDIO_RECEIVED
                }
            }
            message.type.contains("video") -> {
                if (!message.incoming) {
                    VIEW_TYPE_VIDEO_SENT
                } else {
                    VIEW_TYPE_VIDEO_RECEIVED
                }
            }
            message.type.contains("call") -> {
                if (!message.incoming) {
                    VIEW_TYPE_CALL_SENT
                } else {
                    VIEW_TYPE_CALL_RECEIVED
                }
            }
            // Only types that matched no branch above reach this point, so these are plain text
            // bubbles split by the incoming flag.
            !message.incoming -> {
                VIEW_TYPE_MESSAGE_SENT
            }
            else -> {
                VIEW_TYPE_MESSAGE_RECEIVED
            }
        }
    }

    /**
     * Base for every outgoing bubble. Subclasses call super.bind first and then add their own
     * views, so the text, time, status icon, error button and background set here apply to them
     * too.
     */
    private open class SentMessageHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var messageText: TextView = itemView.findViewById(R.id.messageText)
        var timeText: TextView = itemView.findViewById(R.id.messageTime)
        var statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)
        var bubble: ViewGroup = itemView.findViewById(R.id.bubble)
        var errorSend: ImageButton = itemView.findViewById(R.id.errorSend)

        // Binds the data from a message object into the UI reference variables.
        open fun bind(message: Message, onActionClick: OnActionClick) {
            // Outgoing rows pass forEveryone = true, so the popup's delete becomes
            // onDelete(message, true).
            bubble.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, true, onActionClick)

                true
            }
            messageText.text = message.content
            timeText.text = formatDateTime(message.timestamp)
            // SENT and RECEIVED share the same "sent" drawable, READ shows "seen", and any other
            // status, including ERROR, shows "pending".
            statusIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        message.status == AckStatus.SENT.value -> R.drawable.message_status_sent
                        message.status == AckStatus.RECEIVED.value -> R.drawable.message_status_sent
                        message.status == AckStatus.READ.value -> R.drawable.message_status_seen
                        else -> R.drawable.message_status_pending
                    }
                )
            )

            // Error while sending
            if (message.status == AckStatus.ERROR.value) {
                // The error button opens a three-way dialog: Cancel closes it, Remove reports
                // onDeleteClick, and Retry reports onRetryClick. Remove and Retry dismiss the
                // dialog after the callback.
                errorSend.visibility = View.VISIBLE
                errorSend.setOnClickListener {
                    MaterialAlertDialogBuilder(errorSend.context)
                        .setTitle(R.string.message_not_sent)
                        .setMessage(R.string.message_not_sent_desc)
                        .setNeutralButton(R.string.cancel) { dialog, which ->
                            dialog.cancel()
                        }
                        .setNegativeButton(R.string.remove) { dialog, which ->
                            onActionClick.onDeleteClick(message)
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.retry) { dialog, which ->
                            onActionClick.onRetryClick(message)
                            dialog.dismiss()
                        }.show()
                }
            } else {
                // Reset on each bind, because a recycled holder may still show the button from an
                // earlier failed message.
                errorSend.visibility = View.GONE
            }
            // Position 0 gets the "_last" bubble shape and every other position the normal one.
            // The position is read during bind, so a row that later moves away from 0 keeps its
            // shape until it is bound again.
            bubble.background = ContextCompat.getDrawable(
                bubble.context,
                if (adapterPosition == 0) {
                    R.drawable.chat_bubble_outcoming_last
                } else {
                    R.drawable.chat_bubble_outcoming
                }
            )
        }
    }

    /**
     * Outgoing voice note. It reuses the text bubble's bind for time, status and the long press,
     * then hands the local file to the player.
     */
    private class SentAudioMessageHolder(itemView: View) : SentMessageHolder(itemView) {
        var player: VoicePlayerView = itemView.findViewById(R.id.voicePlayerView)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            Timber.d(message.localPath)
            // The player is given a source only when a local path exists.
            if (message.localPath.isNotBlank()) {
                player.setAudio(message.localPath)
            }

        }

    }

    /**
     * Incoming voice note. It switches the player's play and pause icons to the incoming variants
     * on every bind before loading the audio.
     */
    private class ReceivedAudioMessageHolder(itemView: View) : ReceivedMessageHolder(itemView) {
        val player: VoicePlayerView = itemView.findViewById(R.id.voicePlayerView)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            player.imgPause.setImageResource(R.drawable.ic_pause_incoming)
            player.imgPlay.setImageResource(R.drawable.ic_play_incoming)
            // A recycled row lets go of the previous message's audio until this one is downloaded.
            if (message.localPath.isNotBlank()) {
                player.setAudio(message.localPath)
            } else {
                player.onStop()
            }
        }

    }

    /**
     * Incoming call record. It styles the row by comparing the message content against localized
     * call strings.
     */
    private class ReceivedCallMessageHolder(itemView: View) : ReceivedMessageHolder(itemView) {
        val duration: TextView = itemView.findViewById(R.id.duration)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            val context = messageText.context
            // Matches the content against localized resource strings. The stored content therefore
            // has to equal the text of one of these strings in the current locale, or neither
            // branch runs.
            when (message.content) {
                context.getString(R.string.missed_call) -> {
                    messageText.setTextColor(context.getColor(R.color.colorDanger))
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.ic_missed_call),
                        null,
                        null,
                        null
                    )
                    TextViewCompat.setCompoundDrawableTintList(
                        messageText,
                        ColorStateList.valueOf(context.getColor(R.color.colorDanger))
                    )
                    duration.visibility = View.GONE
                }
                context.getString(R.string.ended_call), context.getString(R.string.call_rejected) -> {
                    messageText.setTextColor(context.getColor(R.color.chat_bubble_outcoming_text))
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.baseline_call_end_white_24dp),
                        null,
                        null,
                        null
                    )
                    TextViewCompat.setCompoundDrawableTintList(
                        messageText,
                        ColorStateList.valueOf(
                            context.getColor(
                                R.color.chat_bubble_outcoming_text
                            )
                        )
                    )
                    // Ended and rejected calls show their duration, while missed calls hide the
                    // field.
                    duration.text = durationToString(message.duration)
                    duration.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Outgoing call record with the same styling rules as the incoming one.
     */
    private class SentCallMessageHolder(itemView: View) : SentMessageHolder(itemView) {
        val duration: TextView = itemView.findViewById(R.id.duration)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            val context = messageText.context
            // Hidden after super.bind has set the icon. This only affects call rows, because
            // RecyclerView does not reuse a call holder for a plain text row.
            statusIcon.visibility = View.GONE
            when (message.content) {
                context.getString(R.string.missed_call) -> {
                    messageText.setTextColor(context.getColor(R.color.colorDanger))
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.ic_missed_call),
                        null,
                        null,
                        null
                    )
                    TextViewCompat.setCompoundDrawableTintList(
                        messageText,
                        ColorStateList.valueOf(context.getColor(R.color.colorDanger))
                    )
                    duration.visibility = View.GONE
                }
                context.getString(R.string.ended_call), context.getString(R.string.call_rejected) -> {
                    messageText.setTextColor(context.getColor(R.color.chat_bubble_outcoming_text))
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.baseline_call_end_white_24dp),
                        null,
                        null,
                        null
                    )
                    TextViewCompat.setCompoundDrawableTintList(
                        messageText,
                        ColorStateList.valueOf(
                            context.getColor(
                                R.color.chat_bubble_outcoming_text
                            )
                        )
                    )
                    duration.text = durationToString(message.duration)
                    duration.visibility = View.VISIBLE
                }
            }

        }

    }

    /**
     * Outgoing video. It shows a frame of the local file with a blurred inline thumbnail while
     * loading, an optional watch-limit counter, and opens the player on tap.
     */
    private class SentVideoMessageHolder(itemView: View) : SentMessageHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var play: ImageView = itemView.findViewById(R.id.playButton)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var timer: TextView = itemView.findViewById(R.id.timer)
        var timerContainer: LinearLayout = itemView.findViewById(R.id.timerContainer)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            // The spinning placeholder stays in the view until Glide delivers the thumbnail or the
            // full image.
            val progress = CircularProgressDrawable(image.context)
            progress.start()
            // Scaled by 1000 before formatting, the same factor the image holders use to turn
            // duration into CountDownTimer milliseconds.
            duration.text = durationToString(message.duration * 1000L)
            val imgBuilder = Glide
                .with(image)
                .load(message.localPath)
                .placeholder(progress)

            var builder = imgBuilder
            // Base64.decode throws IllegalArgumentException on malformed input. When that happens
            // it is logged and the request continues without the blurred thumbnail.
            try {
                builder = imgBuilder.thumbnail(
                    Glide.with(image)
                        .load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                )
            } catch (e: IllegalArgumentException) {
                Timber.e("Invalide thumb base64")
            }
            // A non-zero watch limit shows the counter and replaces the request's model with the
            // decoded thumb bytes, so only the blurred thumbnail is drawn, never a frame from
            // localPath.
            if (message.watchLimit != 0) {
                timer.text = message.watchLimit.toString()
                timerContainer.visibility = View.VISIBLE
                try {
                    // load on an existing RequestBuilder swaps its model, while the placeholder
                    // and thumbnail already set stay attached.
                    builder = builder.load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalide thumb base64")

                }
            } else {
                timerContainer.visibility = View.GONE
            }
            // The request is started only here, after all branches have adjusted builder.
            builder.into(image)

            // The whole Message goes into the intent extra, which compiles only because Message is
            // Parcelable or Serializable. Tapping the image and tapping the play icon do the same
            // thing.
            image.setOnClickListener {
                val intent = Intent(image.context, VideoPlayerActivity::class.java)
                intent.putExtra("message", message)
                image.context.startActivity(intent)
            }
            play.setOnClickListener {
                val intent = Intent(image.context, VideoPlayerActivity::class.java)
                intent.putExtra("message", message)
                image.context.startActivity(intent)
            }
            // The popup is anchored to the bubble even though the image or play icon was
            // long-pressed, so it appears at the same spot as for text rows.
            image.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, true, onActionClick)
                true
            }
            play.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, true, onActionClick)
                true
            }
        }

    }

    /**
     * Incoming video. It works like the outgoing one, except that the popup's delete uses
     * forEveryone = false.
     */
    private class ReceivedVideoMessageHolder(itemView: View) : ReceivedMessageHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var play: ImageView = itemView.findViewById(R.id.playButton)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var timer: TextView = itemView.findViewById(R.id.timer)
        var timerContainer: LinearLayout = itemView.findViewById(R.id.timerContainer)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            val progress = CircularProgressDrawable(image.context)
            progress.start()
            // Same 1000 scaling as the outgoing video row.
            duration.text = durationToString(message.duration * 1000)
            val imgBuilder = Glide
                .with(image)
                .load(message.localPath)
                .placeholder(progress)

            var builder = imgBuilder
            try {
                builder = imgBuilder.thumbnail(
                    Glide.with(image)
                        .load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                )
            } catch (e: IllegalArgumentException) {
                Timber.e("Invalid thumb base64")
            }
            if (message.watchLimit != 0) {
                timer.text = message.watchLimit.toString()
                timerContainer.visibility = View.VISIBLE
                try {
                    builder = builder.load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalid thumb base64")

                }
            } else {
                timerContainer.visibility = View.GONE
            }
            builder.into(image)

            image.setOnClickListener {
                val intent = Intent(image.context, VideoPlayerActivity::class.java)
                intent.putExtra("message", message)
                image.context.startActivity(intent)
            }
            image.setOnLongClickListener {
                // Incoming rows pass forEveryone = false to the popup.
                showDeleteMessageDialog(bubble, message, false, onActionClick)
                true
            }
            play.setOnClickListener {
                val intent = Intent(image.context, VideoPlayerActivity::class.java)
                intent.putExtra("message", message)
                image.context.startActivity(intent)
            }
            play.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, false, onActionClick)
                true
            }
        }

    }

    /**
     * Centered system line used for date headers, screenshot notices and similar events. It is not
     * a subclass of the bubble holders, so it has no time, status or long press.
     */
    private class InfoHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var messageText: TextView = itemView.findViewById(R.id.messageText)
        fun bind(message: Message) {
            messageText.text = message.content
            // The tint is set on every bind, so whichever icon is chosen below is drawn in the
            // accent colour.
            TextViewCompat.setCompoundDrawableTintList(
                messageText,
                messageText.context.getColorStateList(R.color.colorAccent)
            )
            // Exact matches against four fixed content strings pick a leading icon. Any other
            // content, such as a generated date header, takes the else branch.
            when (message.content) {
                "المستخدم ترك المحادثة" -> {
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_user_left,
                        0,
                        0,
                        0
                    )
                }
                "تمت مشاهدة الصورة" -> {
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.baseline_timer_black_24dp,
                        0,
                        0,
                        0
                    )
                }
                "تمت مشاهدة الفيديو" -> {
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.baseline_timer_black_24dp,
                        0,
                        0,
                        0
                    )
                }
                "تم أخذ لقطة من الشاشة" -> {
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.baseline_fullscreen_white_24dp,
                        0,
                        0,
                        0
                    )
                }
                else -> {
                    // Clears the icon, so a recycled info row does not keep one from its previous
                    // content.
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }
    }

    // Received Message holder
    private open class ReceivedMessageHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * These three views must exist in every incoming layout, because the received media and
         * call subclasses run this bind first.
         */
        var messageText: TextView = itemView.findViewById(R.id.messageText)
        var timeText: TextView = itemView.findViewById(R.id.messageTime)
        var bubble: ViewGroup = itemView.findViewById(R.id.bubble)

        // Binds the data from a message object into the UI reference variables.
        open fun bind(message: Message, onActionClick: OnActionClick) {
            messageText.text = message.content
            timeText.text = formatDateTime(message.timestamp)
            // Long press on the bubble opens the popup with forEveryone = false.
            bubble.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, false, onActionClick)
                true
            }
        }
    }

    /**
     * Row for an "x/addreq" message. Its text and icon come from status and direction rather than
     * from the message content.
     */
    private class FriendRequestHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var messageText: TextView = itemView.findViewById(R.id.friendRequestText)
        var acceptButton: TextView = itemView.findViewById(R.id.acceptFriendRequest)

        /**
         * The callback is nullable here, and the safe call below skips the accept action when it
         * is null.
         */
        fun bind(message: Message, onAcceptClick: OnActionClick?) {
            val context = messageText.context
            when {
                // "left" is checked before the AckStatus values, so a request from a user who left
                // always shows the left-conversation text.
                message.status == "left" -> {
                    messageText.setText(R.string.user_left_conversation)
                    acceptButton.visibility = View.GONE
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_user_left
                        ), null, null, null
                    )
                }
                // Only an incoming request in RECEIVED state shows the accept button. Every other
                // branch sets it to GONE, so recycled rows never keep it.
                message.status == AckStatus.RECEIVED.value -> {
                    if (message.incoming) {
                        acceptButton.visibility = View.VISIBLE
                        acceptButton.setOnClickListener {
                            // adapterPosition is read at click time, so it reflects rows inserted
                            // or removed since the bind.
                            onAcceptClick?.onAcceptClick(message, adapterPosition)
                        }
                        messageText.setText(R.string.you_received_a_friend_request)
                        messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_add_friend
                            ), null, null, null
                        )
                    } else {
                        messageText.setText(R.string.you_sent_a_friend_request)
                        acceptButton.visibility = View.GONE
                        messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_friend_accepted
                            ), null, null, null
                        )
                    }
                }
                // Accepted requests look the same for both directions.
                message.status == AckStatus.ACCEPT.value -> {
                    messageText.setText(R.string.friend_request_accepted)
                    acceptButton.visibility = View.GONE
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_friend_accepted
                        ), null, null, null
                    )
                }
                else -> {
                    // Any other status falls back to the sent-request text with the accepted icon.
                    messageText.setText(R.string.you_sent_a_friend_request)
                    acceptButton.visibility = View.GONE
                    messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_friend_accepted
                        ), null, null, null
                    )
                }
            }

        }
    }


    /**
     * Outgoing image or gif. It loads the local file, uses the blurred inline thumbnail as
     * preview, and turns into a secret image with a countdown when duration is non-zero.
     */
    private class SentImageMessageHolder(itemView: View) : SentMessageHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var timer: TextView = itemView.findViewById(R.id.timer)
        var timerContainer: LinearLayout = itemView.findViewById(R.id.timerContainer)
        var giphy: ImageView = itemView.findViewById(R.id.giphyWatermark)
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            val progress = CircularProgressDrawable(image.context)
            progress.start()
            val imgBuilder = Glide
                .with(image)
                .load(message.localPath)
                .placeholder(progress)

            // Try to load the message with thumbnail
            var builder = imgBuilder
            // The blank check skips the decode attempt when the message has no thumbnail.
            if (message.thumb.isNotBlank()) {
                try {
                    builder = imgBuilder.thumbnail(
                        Glide.with(image)
                            .load(Base64.decode(message.thumb, Base64.DEFAULT))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                    )
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalide thumb base64")
                }
            }
            // Is it a secret message
            if (message.duration != 0L) {
                // Secret image: the model is swapped for the blurred thumb bytes, so the sender
                // sees only the blurred preview. A malformed thumb is logged, and the full
                // localPath load stays in place.
                try {
                    builder = builder.load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalide thumb base64")
                }
                // duration is in seconds: it is multiplied by 1000 because CountDownTimer takes
                // milliseconds, and it ticks once per second. A new timer object is created on
                // every bind.
                val countdown =
                    object : CountDownTimer(message.duration * 1000, 1000) {
                        override fun onFinish() {
                            onActionClick.onSecretMessageTimesUp(message)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division truncates. For example 4500 ms left shows "4", and
                            // 900 ms left shows "0".
                            timer.text = (millisUntilFinished / 1000).toString()
                        }
                    }
                // The countdown starts on bind only when the message status is READ. Otherwise the
                // counter stays at the full duration and onSecretMessageTimesUp never fires from
                // this bind.
                if (message.status == AckStatus.READ.value) {
                    countdown.start()
                }
                timerContainer.visibility = View.VISIBLE
                // Shows the full duration in seconds until the first tick replaces it.
                timer.text = message.duration.toString()
            } else {
                timerContainer.visibility = View.GONE
            }
            builder.into(image)

            // Exact "gif" only, so a type that merely contains "gif" is shown as an image without
            // the watermark.
            giphy.visibility = if (message.type == "gif") View.VISIBLE else View.GONE

            // Add onclick listener to open the full screen
            image.setOnClickListener {
                // Opens a full-screen viewer for the single local path. The inflated overlay adds
                // a close button on top of the viewer.
                val imageCloseView =
                    LayoutInflater.from(image.context).inflate(R.layout.image_preview_close_layout, null)
                // The lambda's image parameter is the path being shown, and it shadows the
                // holder's image field inside the loader.
                val galleryViewer =
                    StfalconImageViewer.Builder(image.context, arrayOf(message.localPath)) { view, image ->
                        Glide.with(view.context).load(image).into(view)
                    }
                        .withOverlayView(imageCloseView)
                        .show()

                // The overlay view is created per tap, so its close listener is bound to that
                // tap's viewer instance.
                imageCloseView.findViewById<ImageView>(R.id.close).setOnClickListener {
                    galleryViewer.dismiss()
                }
            }

            image.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, true, onActionClick)
                true
            }
        }

    }

    /**
     * Incoming image or gif. It prefers the downloaded copy, shows a blurred inline thumbnail, and
     * routes secret images to SecretMessageActivity instead of the full-screen viewer.
     */
    private class ReceivedImageMessageHolder(itemView: View) : ReceivedMessageHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var timer: TextView = itemView.findViewById(R.id.timer)
        var timerContainer: LinearLayout = itemView.findViewById(R.id.timerContainer)
        var giphy: ImageView = itemView.findViewById(R.id.giphyWatermark)
        /**
         * Holds the last countdown started by a tap. It lives on the holder, so it persists across
         * binds of recycled rows.
         */
        private var secretTimer: CountDownTimer? = null
        override fun bind(message: Message, onActionClick: OnActionClick) {
            super.bind(message, onActionClick)
            val progress = CircularProgressDrawable(image.context)
            // Thicker, larger spinner than the sent rows use.
            progress.setStrokeWidth(5f)
            progress.setCenterRadius(30f)
            progress.start()

            // If we have a local path prefer that
            val imgURL = if (message.localPath.isNullOrBlank()) message.src else message.localPath
            // imgURL is captured both by this request and by the viewer below, so the downloaded
            // file and the remote src are chosen once per bind.
            val imgBuilder = Glide
                .with(image)
                .load(imgURL)
                .placeholder(progress)
            // create a thumb placeholder
            var builder = imgBuilder
            if (message.thumb.isNotBlank()) {
                // try is used as an expression: on malformed base64 the exception is logged and
                // the plain request without thumbnail is used.
                builder = try {
                    imgBuilder.thumbnail(
                        Glide.with(image)
                            .load(Base64.decode(message.thumb, Base64.DEFAULT))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                    )
                } catch (e: IllegalArgumentException) {
                    Timber.e(e)
                    imgBuilder
                }
            }

            //Check if the message is Secret message
            if (message.duration != 0L) {
                // Same seconds-to-milliseconds timer as the sent image. Here it is started on the
                // first tap, not on bind.
                val imageCountDown =
                    object : CountDownTimer(message.duration * 1000, 1000) {
                        override fun onFinish() {
                            onActionClick.onSecretMessageTimesUp(message)
                        }

                        override fun onTick(seconds: Long) {
                            // The parameter is named seconds but holds milliseconds remaining. It
                            // is divided by 1000 for display, so 2999 shows "2".
                            timer.text = (seconds / 1000).toString()

                        }
                    }
                // The counter starts at the full duration and updates only after the timer has
                // been started by a tap.
                timerContainer.visibility = View.VISIBLE
                timer.text = message.duration.toString()

                // Only the blurred thumbnail is loaded into the view, so a secret image is never
                // drawn in full inside the chat list.
                try {
                    builder.load(Base64.decode(message.thumb, Base64.DEFAULT))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation()))
                            .into(image)
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalid base64 thumb")
                }

                //add listener to open the secret message activity
                image.setOnClickListener {
                    // The full image is not passed on, only the remote src plus the id, udid,
                    // thumb and duration.
                    val intent = Intent(image.context, SecretMessageActivity::class.java)
                    intent.putExtra("duration", message.duration)
                    intent.putExtra("udid", message.udid)
                    intent.putExtra("url", message.src)
                    intent.putExtra("id", message.id)
                    intent.putExtra("thumb", message.thumb)
                    // Identity comparison: the first tap after a bind starts this bind's timer,
                    // and later taps see it already stored and do not start it again. A rebind
                    // creates a new object, which the next tap then starts.
                    if (secretTimer !== imageCountDown) {
                        secretTimer = imageCountDown
                        imageCountDown.start()
                    }
                    // The activity is launched on every tap, whether or not the timer was just
                    // started.
                    image.context.startActivity(intent)

                }
                // Secret rows always hide the gif watermark, whatever the message type.
                giphy.visibility = View.GONE
                image.setOnLongClickListener {
                    showDeleteMessageDialog(bubble, message, false, onActionClick)
                    true
                }
                // Returning early skips the full-screen viewer. The gif badge is hidden and the
                // image's long-press acts on this message.
                return
            } else {
                // Reset, so a recycled holder that previously showed a secret image drops its
                // counter.
                timerContainer.visibility = View.GONE
            }

            // Normal Message not Secret
            builder.into(image)

            // Exact "gif" only, the same rule as the sent holder.
            giphy.visibility = if (message.type == "gif") View.VISIBLE else View.GONE

            // Add onclick listener to open the full screen
            image.setOnClickListener {
                val imageCloseView =
                    LayoutInflater.from(image.context).inflate(R.layout.image_preview_close_layout, null)
                // Shows the same imgURL the list used, either the local file or the remote src.
                val galleryViewer =
                    StfalconImageViewer.Builder(image.context, arrayOf(imgURL)) { view, image ->
                        Glide.with(view.context).load(image).into(view)
                    }
                        .withOverlayView(imageCloseView)
                        .show()

                imageCloseView.findViewById<ImageView>(R.id.close).setOnClickListener {
                    galleryViewer.dismiss()
                }
            }

            // Set again for normal rows so that both branches leave a long-press handler on the
            // image.
            image.setOnLongClickListener {
                showDeleteMessageDialog(bubble, message, false, onActionClick)
                true
            }
        }
    }

    /**
     * Shared by every bubble holder so that long-press behaviour is the same across text, image
     * and video rows.
     */
    companion object {
        fun showDeleteMessageDialog(
            anchor: View,
            message: Message,
            forEveryone: Boolean,
            onActionClick: OnActionClick
        ) {
            // The popup opens anchored to the view passed in, which the media holders set to the
            // bubble, not to the pressed image.
            val popupMenu = PopupMenu(anchor.context, anchor)
            // Only the exact type "message" gets the text menu. Every other type, including call
            // records, gets the media menu.
            popupMenu.inflate(if (message.type == "message") R.menu.message_menu else R.menu.media_message_menu)
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    // Delete is not handled here; the message and the forEveryone flag chosen by
                    // the holder are passed to onDelete.
                    R.id.delete -> {
                        onActionClick.onDelete(message = message, forEveryone = forEveryone)
                    }
                    R.id.copy -> {
                        val clipboard =
                            anchor.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies the raw message content as plain text under the clip label
                        // "message".
                        var clip = ClipData.newPlainText("message", message.content)
                        clipboard.setPrimaryClip(clip)
                    }
                }
                // Returns true for every item, so the popup reports each click as handled, even
                // for ids not listed above.
                true
            }
            popupMenu.show()
        }

    }

}
