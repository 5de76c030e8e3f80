/*
 * Adds swipe-left-to-remove to the friends list. While a row is dragged, onChildDraw paints a
 * coloured strip and a delete icon in the exposed area. Once the swipe completes, onSwiped asks
 * for confirmation. Confirming sends a remove-friend request and deletes the Chat from the
 * database on an IO thread, while the row leaves the shared adapter list at once. Declining or
 * cancelling rebinds the list so the swiped row reappears.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends.friends

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.RemoveFriendRequest

/**
 * SimpleCallback(0, LEFT) means no drag directions, and only leftward swipes are recognised.
 */
class SwipeToDeleteCallback(
    val context: Context,
    private val messageListAdapter: FriendsListAdapter,
    val fadFedDatabase: FadFedDatabase,
    val fadFedWebSocketService: FadFedWebSocketService
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * Never reached for drags because the drag directions are 0; it returns true without moving
     * anything.
     */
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
        // The base call translates the row by dX; the background and icon are then drawn on the
        // same canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView
        val background = ColorDrawable()
        val color = Color.parseColor("#eb5861")
        val deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_swite_to_delete)!!
        val intrinsicWidth = deleteDrawable.intrinsicWidth
        val intrinsicHeight = deleteDrawable.intrinsicHeight
        val itemHeight = itemView.height

        background.color = color

        // The strip covers only the distance swiped. With itemView.right = 1080 and dX = -120, it
        // spans x 960 to 1080; at dX = 0 it is empty.
        if (dX > 0) {
            background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
        } else if (dX < 0) {
            background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        } else {
            background.setBounds(0, 0, 0, 0)
        }
        // The icon is centred vertically and inset from the edge by that same margin; a 150 px row
        // and a 48 px icon give a margin of 51.
        val deleteIconMargin = (itemHeight - intrinsicHeight) / 2
        val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
        val deleteIconBottom = deleteIconTop + intrinsicHeight

        if (dX > 0) {
            val deleteIconLeft = itemView.left + deleteIconMargin + intrinsicWidth
            val deleteIconRight = itemView.left + deleteIconMargin
            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        } else if (dX < 0) {
            val deleteIconLeft = itemView.right - deleteIconMargin - intrinsicWidth
            val deleteIconRight = itemView.right - deleteIconMargin
            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        }

        background.draw(c)
        deleteDrawable.draw(c)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The row has already slid out when this runs, so every dialog outcome must either remove
        // it or redraw it.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.remove_conversation_content)
            .setMessage(R.string.are_you_sure)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                val position = viewHolder.adapterPosition

                // adapterPosition is read when Yes is pressed. It can be -1 or past the end if the
                // list changed meanwhile, and then no removal happens.
                if (position >= 0 && position < messageListAdapter.chats.size) {
                    val item = messageListAdapter.chats[position]

                    // Runs off the main thread on Schedulers.io(), sending the request first and
                    // then deleting the row from the database.
                    Completable.fromAction {
                        fadFedWebSocketService.sendRemoveFriendRequest(RemoveFriendRequest(item.udid))
                        fadFedDatabase.chatDao().delete(item)
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe()

                    // The row is removed locally right away rather than after the background work
                    // finishes.
                    messageListAdapter.chats.remove(item)
                    messageListAdapter.notifyItemRemoved(position)
                }

                dialog.dismiss()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                messageListAdapter.notifyDataSetChanged()
                // cancel() also fires the cancel listener, so the list is rebound a second time.
                dialog.cancel()
            }
            .setOnCancelListener {
                // Runs for a back press or an outside tap and after cancel() from No; rebinding
                // puts the swiped row back in place.
                messageListAdapter.notifyDataSetChanged()
            }
            .show()
    }
}
