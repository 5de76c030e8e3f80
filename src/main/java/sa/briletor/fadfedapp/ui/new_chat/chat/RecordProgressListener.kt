package sa.briletor.fadfedapp.ui.new_chat.chat

import android.media.MediaPlayer
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar

/**
 * Only drags by the user move playback, and they seek the fragment's player by percent: on a 60000
 * ms clip, progress 25 seeks to 15000 ms.
 */
class RecordProgressListener(
    private val owner: RecordPreviewPreparedListener, private val mp: MediaPlayer
): SeekBarOnProgressChanged {
    override fun onProgressChanged(waveformSeekBar: WaveformSeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            owner.fragment.mediaPlayer.seekTo(mp.duration * progress / 100)
        }
    }

}
