/*
 * Click handler that opens the chat fragment's image editor for the path it was built with.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.view.View

class ImagePickerClickListener(
    private val path: String,
    private val fragment: ChatFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.openImageEditor(path)
    }
}
