/*
 * Shared dialog button handler that cancels the dialog, whichever button was clicked.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
