/*
 * Reposts itself every 200 ms and pushes a progress update onto the UI thread on each run.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

class SeekBarUpdater(val fragment: ChatFragment) : Runnable {
    override fun run() {
            fragment.activity?.runOnUiThread(SeekBarProgressTask(this))
        fragment.seekbarHandler.postDelayed(this, 200)
    }
}
