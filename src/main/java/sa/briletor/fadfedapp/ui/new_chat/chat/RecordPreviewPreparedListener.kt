/*
 * Once the preview player is prepared, starts the fragment's seek bar updates after 200 ms, lets
 * drags on the waveform seek playback, and shows the clip's total duration as text.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.media.MediaPlayer
import sa.briletor.fadfedapp.utils.durationToString

class RecordPreviewPreparedListener(val fragment: ChatFragment) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        fragment.binding.waveformSeekBar.postDelayed(
            fragment.updateSeekBar,
            200
        )
        fragment.binding.waveformSeekBar.setOnProgressChanged(
            RecordProgressListener(this, mp!!)
        )
        fragment.binding.duration.text =
            durationToString(mp.duration.toLong())
    }
}
