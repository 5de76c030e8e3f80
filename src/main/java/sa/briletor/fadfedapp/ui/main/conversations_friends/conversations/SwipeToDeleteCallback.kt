/*
 * Handles swipes on the conversations list: a left swipe paints a red strip and a delete icon
 * behind the moving row, then asks the user to confirm. On confirmation, a background Completable
 * clears that chat's messages, resets its last message and unread count, and hides it. Non-friend
 * chats are also deleted and a leave request is sent over the websocket. The negative button and
 * the dismiss and cancel listeners call notifyDataSetChanged, so the swiped row is redrawn from
 * the adapter's data.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends.conversations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.LeaveRequest

import timber.log.Timber

/**
 * Drag directions are 0 and swipe directions are LEFT only, so rows cannot be dragged and can only
 * be swiped left.
 */
class SwipeToDeleteCallback(
    val context: Context,
    private val messageListAdapter: ConversationsListAdapter,
    val fadFedDatabase: FadFedDatabase,
    val fadFedWebSocketService: FadFedWebSocketService
) :
    ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.LEFT
    ) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return true
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The default implementation shifts the item view by dX. The drawing below goes onto the
        // RecyclerView canvas, in the space the shifted item leaves uncovered.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView

        // Background for swiping
        val background = ColorDrawable(Color.parseColor("#eb5861"))

        // Load drawable for the icon
        val icon: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_swite_to_delete)!!

        // This is half the leftover height, used as both the vertical centring offset and the
        // horizontal inset. For example, an item 120 high with a 48-high icon gives 36, so the
        // icon spans top+36 to top+84.
        val iconMargin = (itemView.height - icon.intrinsicHeight) / 2
        val iconTop = itemView.top + (itemView.height - icon.intrinsicHeight) / 2
        val iconBottom = iconTop + icon.intrinsicHeight

        if (dX > 0) { // Swiping to the right
            icon.setBounds(
                itemView.left + iconMargin + icon.intrinsicWidth, // Left position of the icon
                iconTop,                                        // Top position
                itemView.left + iconMargin,                     // Right position
                iconBottom                                      // Bottom position
            )
            // The background runs from the item's left edge to left+dX, covering the strip the
            // item has moved away from.
            background.setBounds(
                itemView.left,                   // Left position
                itemView.top,                   // Top position
                itemView.left + dX.toInt() + 0, // Right position (dx + any padding)
                itemView.bottom                 // Bottom position
            )
        } else if (dX < 0) { // Swiping to the left
            // The icon's right edge sits iconMargin inside the item's right edge, fixed regardless
            // of dX. With right 1080, margin 36 and width 48, it spans 996 to 1044, and the
            // sliding item reveals it.
            icon.setBounds(
                itemView.right - iconMargin - icon.intrinsicWidth, // Left position of the icon
                iconTop,                                             // Top position
                itemView.right - iconMargin,                        // Right position
                iconBottom                                           // Bottom position
            )
            // Here dX is negative, so with right 1080 and dX -300 the strip spans 780 to 1080,
            // exactly the uncovered area.
            background.setBounds(
                itemView.right + dX.toInt() - 0, // Left position (adjusting for padding)
                itemView.top,                    // Top position
                itemView.right,                  // Right position
                itemView.bottom                  // Bottom position
            )
        } else { // Not swiping
            // Empty bounds make the background draw nothing.
            background.setBounds(0, 0, 0, 0) // No background
        }

        // Draw background and icon
        background.draw(c)
        icon.draw(c) // Draw the icon
    }


    /**
     * The row is not removed here. It stays swiped away until one of the dialog paths refreshes
     * the adapter.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Here this refers to the callback, which gives access to its private messageListAdapter.
        val adapter = this
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.remove_conversation_content)
            .setMessage(R.string.are_you_sure)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                try {
                    // The position is read when Yes is pressed, not at swipe time. It can be -1 if
                    // the row has lost its adapter position, and the range check below rejects
                    // that.
                    val position = viewHolder.adapterPosition

                    // Ensure the position is valid before accessing the chat
                    if (position >= 0 && position < adapter.messageListAdapter.chats.size) {
                        // The entry is read on the main thread, before the work moves to an io
                        // thread.
                        val chatAndLastMessage = adapter.messageListAdapter.chats[position]

                        // Use background thread to handle data deletion
                        Completable.fromAction {
                            // Clear the conversation; chats with non-friends are deleted entirely
                            fadFedDatabase.messageDao()
                                .deleteOldMessagesWithUser(chatAndLastMessage.chat.udid)
                            // This overwrites the stored last message with empty values, so the
                            // hidden chat shows no preview.
                            fadFedDatabase.chatDao()
                                .updateLastMessage(chatAndLastMessage.chat.udid, "", 0, "")
                            fadFedDatabase.chatDao().resetUnreadMessages(chatAndLastMessage.chat.udid)
                            fadFedDatabase.chatDao().updateVisibility(chatAndLastMessage.chat.udid, false)
                            // Chats with friends are kept in the database but hidden. Other chats
                            // are deleted, and a leave request is sent after the local updates.
                            if (chatAndLastMessage.chat.friends.not()) {
                                fadFedDatabase.chatDao().delete(chatAndLastMessage.chat)
                                fadFedWebSocketService.sendLeaveRequest(LeaveRequest(chatAndLastMessage.chat.udid))
                            }
                        }.subscribeOn(Schedulers.io()) // Perform database operations on a background thread
                            .subscribe({}, { Timber.e(it) })
                    }

                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Errors are only logged. The finally block still dismisses the dialog, and
                    // the dismiss listener then refreshes the list.
                    Timber.e(e)
                } catch (e: Exception) {
                    Timber.e(e)
                } finally {
                    // Dismiss the dialog
                    dialog.dismiss()
                }
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                // Restore the swiped item
                adapter.messageListAdapter.notifyDataSetChanged()

                // Cancelling also fires the cancel and dismiss listeners, so the list is refreshed
                // again.
                try {
                    dialog.cancel()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            .setOnDismissListener {
                // Reset chat adapter on dismiss
                adapter.messageListAdapter.notifyDataSetChanged()
            }
            .setOnCancelListener {
                // Reset chat adapter on cancel
                adapter.messageListAdapter.notifyDataSetChanged()
            }
            .show()
    }
}
