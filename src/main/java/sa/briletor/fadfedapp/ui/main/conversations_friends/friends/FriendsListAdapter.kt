/*
 * Binds Chat entries to friend rows. Each row shows an avatar, the name, and either an online
 * label, a last-seen text or no status, depending on the chat and AppPreferences. The avatar sits
 * in a separate premium frame when both premium and showPremium are set. The owner fills chats and
 * calls the notify methods; the adapter itself never changes the list. Row taps go to the lambda
 * given through setOnIntemclickListener.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends.friends

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.lastSeenString

class FriendsListAdapter : RecyclerView.Adapter<FriendsListAdapter.ConversationViewHolder>() {
    /**
     * Replaced as a whole by FriendsFragment and edited in place by SwipeToDeleteCallback;
     * positions given to onBindViewHolder index into it.
     */
    var chats: ArrayList<Chat> = arrayListOf()
    /**
     * Must be set through setOnIntemclickListener before any row is tapped, or reading this
     * lateinit throws.
     */
    lateinit var onItemClick: (item: Chat) -> Unit

    inner class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val contactPhoto = view.findViewById<ImageView>(R.id.contactPhoto)
        private val contactName = view.findViewById<TextView>(R.id.contactName)

        val online = view.findViewById<TextView>(R.id.online)
        val lastSeen = view.findViewById<TextView>(R.id.lastSeen)

        val premiumUserPhotoContainer = view.findViewById<RelativeLayout>(R.id.premiumUserPhotoContainer)
        val userPhotoPremium = view.findViewById<ImageView>(R.id.userPhotoPremium)

        fun bind(chat: Chat) {
            // Both visibilities are set in each branch because holders are recycled. A null or
            // blank image falls back to R.drawable.ic_avatar.
            if (chat.premium && chat.showPremium) {
                Glide.with(contactPhoto)
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                    .into(userPhotoPremium)

                premiumUserPhotoContainer.visibility = View.VISIBLE
                contactPhoto.visibility = View.GONE
            } else {
                premiumUserPhotoContainer.visibility = View.GONE
                contactPhoto.visibility = View.VISIBLE
                Glide.with(contactPhoto)
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                    .into(contactPhoto)
            }

            contactName.text = chat.name

            // Set again on every bind so that a recycled row reports the Chat it now shows, not
            // the one it first displayed.
            itemView.setOnClickListener {
                onItemClick.invoke(chat)
            }

            // Status is hidden only when last seen is locked and peekOnlineStatus is off. With
            // locked = true and peek = true, the code falls through to the online and last-seen
            // checks.
            if (AppPreferences.lastSeenLocked && !AppPreferences.peekOnlineStatus) {
                online.visibility = View.GONE
                lastSeen.visibility = View.GONE
            } else if (chat.online) {
                online.visibility = View.VISIBLE
                lastSeen.visibility = View.GONE
            } else {
                val lastSeenValue = lastSeenString(chat.lastSeen)
                online.visibility = View.GONE
                // lastSeenString may return null or empty text, in which case the last-seen view
                // stays hidden.
                if (!lastSeenValue.isNullOrEmpty()) {
                    lastSeen.text = lastSeenValue
                    lastSeen.visibility = View.VISIBLE
                } else {
                    lastSeen.visibility = View.GONE
                }
            }
        }
    }

    // Creates a new view for each friend item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false)
        return ConversationViewHolder(view)
    }

    // Returns size of data list
    override fun getItemCount(): Int = chats.size

    // Displays the data at a certain position
    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(chats[position])
    }

    fun setOnIntemclickListener(action: (item: Chat) -> Unit) {
        onItemClick = action
    }
}
