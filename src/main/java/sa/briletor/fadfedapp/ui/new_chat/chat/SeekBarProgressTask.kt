/*
 * Sets the waveform progress to the playback percent using integer math, so 30000 ms of 120000 ms
 * gives 25.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

class SeekBarProgressTask(private val updater: SeekBarUpdater) : Runnable {
    override fun run() {
        updater.fragment.binding.waveformSeekBar.progress =
            updater.fragment.mediaPlayer.currentPosition * 100 / updater.fragment.mediaPlayer.duration
    }
}
