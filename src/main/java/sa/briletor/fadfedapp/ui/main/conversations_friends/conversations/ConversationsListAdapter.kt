package sa.briletor.fadfedapp.ui.main.conversations_friends.conversations

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.BlurTransformation

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ChatAndLastMessage
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.formatDateTime

/**
 * Binds each ChatAndLastMessage to a conversation row and passes the row's Chat to onItemClick
 * when the row is tapped.
 */
class ConversationsListAdapter :
    RecyclerView.Adapter<ConversationsListAdapter.ConversationViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter by itself, so callers must refresh it.
     */
    var chats: List<ChatAndLastMessage> = mutableListOf()
    /**
     * Must be set before any row is tapped, because calling an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClick: (Chat) -> Unit
    fun setOnIntemclickListener(action: (Chat) -> Unit) {
        onItemClick = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_conversation, parent, false)
        return ConversationViewHolder(itemView)
    }

    override fun getItemCount(): Int = chats.size

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(chats[position])
    }

    inner class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contactPhoto: ImageView = view.findViewById(R.id.contactPhoto)
        val contactName: TextView = view.findViewById(R.id.contactName)
        val online: TextView = view.findViewById(R.id.online)
        val premiumUserPhotoContainer: RelativeLayout =
            view.findViewById(R.id.premiumUserPhotoContainer)
        val userPhotoPremium: ImageView = view.findViewById(R.id.userPhotoPremium)
        val lastMessage: TextView = view.findViewById(R.id.lastMessage)
        val statusIcon: ImageView = view.findViewById(R.id.statusIcon)
        val time: TextView = view.findViewById(R.id.time)
        val unreadCount: TextView = view.findViewById(R.id.unreadCount)

        /**
         * Holders are recycled, so each visibility, text and drawable is set on every path to
         * clear state left by the previous row.
         */
        fun bind(chatAndLastMessage: ChatAndLastMessage) {
            val chat = chatAndLastMessage.chat
            val message = chatAndLastMessage.message

            // Display Contact Photo
            if (chat.premium && chat.showPremium) {
                // Premium chats show the photo inside the premium container and hide the plain
                // photo view; otherwise the reverse.
                var glide = Glide.with(contactPhoto)
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                // Only a real photo of a non-friend is blurred; the placeholder avatar is never
                // blurred.
                if (!chat.friends && chat.image.isNullOrBlank().not()) {
                    glide = glide.apply(
                        RequestOptions.bitmapTransform(BlurTransformation())
                    )
                }
                glide.into(userPhotoPremium)

                premiumUserPhotoContainer.visibility = View.VISIBLE
                contactPhoto.visibility = View.GONE

            } else {
                premiumUserPhotoContainer.visibility = View.GONE
                contactPhoto.visibility = View.VISIBLE

                var glide = Glide.with(contactPhoto)
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                if (!chat.friends && chat.image.isNullOrBlank().not()) {
                    glide = glide.apply(
                        RequestOptions.bitmapTransform(BlurTransformation())
                    )
                }
                glide.into(contactPhoto)
            }

            // Display Contact Name
            contactName.text = chat.name
            // Click Listener
            itemView.setOnClickListener {
                onItemClick(chat)
            }

            val context = time.context

            // Handle last message and status
            if (message != null) {
                // Friend request messages show a text chosen by direction and status instead of
                // their raw content.
                lastMessage.text = if (message.type == "x/addreq") {
                    getFriendRequestText(message)
                } else {
                    message.content
                }
                time.text = message.timestamp.formatDateTime()
                // Delivery ticks appear only on outgoing messages that are not friend requests.
                // RECEIVED shares the SENT icon, and any unknown status also falls back to it.
                if (!message.incoming && message.type != "x/addreq") {
                    statusIcon.visibility = View.VISIBLE
                    statusIcon.setImageResource(
                        when (message.status) {
                            AckStatus.PENDING.value -> R.drawable.message_status_pending
                            AckStatus.SENT.value -> R.drawable.message_status_sent
                            AckStatus.RECEIVED.value -> R.drawable.message_status_sent
                            AckStatus.READ.value -> R.drawable.message_status_seen
                            else -> R.drawable.message_status_sent
                        }
                    )
                } else {
                    statusIcon.visibility = View.GONE
                }
                // Handle Different Message Types
                when (message.content) {
                    context.getString(R.string.gif), "[GIF]" -> {
                        lastMessage.setText(R.string.gif)
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_conv_gif,
                            0,
                            0,
                            0
                        )
                    }

                    context.getString(R.string.voice_note), "[audio/mp4]", "[AUDIO]" -> {
                        lastMessage.setText(R.string.voice_note)
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_conv_mic,
                            0,
                            0,
                            0
                        )
                    }

                    context.getString(R.string.image), "[image/jpeg]", "[IMAGE]" -> {
                        lastMessage.setText(R.string.image)
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_conv_image,
                            0,
                            0,
                            0
                        )
                    }

                    context.getString(R.string.video), "[video/mp4]", "[VIDEO]" -> {
                        lastMessage.setText(R.string.video)
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_conv_video,
                            0,
                            0,
                            0
                        )
                    }

                    // Call entries keep their own text and only get an icon.
                    context.getString(R.string.missed_call) -> {
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_missed_call_conv, 0, 0, 0
                        )
                    }

                    context.getString(R.string.ended_call) -> {
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_ended_call_conv, 0, 0, 0
                        )
                    }

                    context.getString(R.string.call_rejected) -> {
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_ended_call_conv, 0, 0, 0
                        )
                    }

                    else -> {
                        // Clears any icon left on a recycled row.
                        lastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            } else {
                lastMessage.text = "" // No last message
                time.text = ""
                statusIcon.visibility = View.GONE
            }

            // Handle unread message count
            if (chat.unreadMessages != 0) {
                unreadCount.text = chat.unreadMessages.toString()
                unreadCount.visibility = View.VISIBLE
                lastMessage.setTypeface(null, Typeface.BOLD)
                lastMessage.setTextColor(lastMessage.context.getColor(R.color.colorAccent))
            } else {
                unreadCount.visibility = View.GONE
                lastMessage.setTypeface(null, Typeface.NORMAL)
                lastMessage.setTextColor(lastMessage.context.getColor(R.color.silver_gray))
            }
            // While last seen is locked and peeking is off, the online label is hidden on every
            // row, whatever chat.online says.
            if (AppPreferences.lastSeenLocked && AppPreferences.peekOnlineStatus.not())
                online.visibility = View.GONE
            else
                online.visibility = if (chat.online) View.VISIBLE else View.GONE

        }

        /**
         * ACCEPT status gives the accepted text in both directions. Otherwise the direction picks
         * the received or sent wording.
         */
        private fun getFriendRequestText(message: Message): String {
            val context = time.context
            return if (message.incoming) {
                if (message.status == AckStatus.ACCEPT.value)
                    context.getString(R.string.friend_request_accepted)
                else context.getString(R.string.you_received_a_friend_request)
            } else {
                if (message.status == AckStatus.ACCEPT.value)
                    context.getString(R.string.friend_request_accepted)
                else context.getString(R.string.you_sent_a_friend_request)
            }
        }
    }
}
