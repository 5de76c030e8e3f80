/*
 * Plays one audio file inside a view with play and pause icons, a waveform seekbar and a time
 * label. setAudio must run before playback: it builds a MediaPlayer and prepares it
 * asynchronously, and play taps are ignored until the prepared listener sets the flag. Starting
 * one view resets every other view in the shared companion list. While playing, a runnable reposts
 * itself on the view's handler to move the waveform and show remaining time. Pause, reset,
 * completion and onStop each remove that runnable, and onStop also releases the player and leaves
 * the list.
 */
package sa.briletor.fadfedapp.components.chat_voice_player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar
import java.io.File
import java.io.IOException
import sa.briletor.fadfedapp.R
import timber.log.Timber

class VoicePlayerView : LinearLayout {
    lateinit var imgPlay: ImageView
    lateinit var imgPause: ImageView
    var visualizationPlayedColor: Int = 0
    var visualizationNotPlayedColor: Int = 0
    lateinit var txtProcess: TextView
    lateinit var waveFormSeekbar: WaveformSeekBar
    lateinit var path: String
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Set true only by the prepared listener and cleared by setAudio and onStop; the play click
     * returns early while it is false.
     */
    private var prepared = false

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.voice_player_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.VoicePlayerView, 0, 0
        )
        // Missing attributes fall back to white for the played part and gray for the rest.
        visualizationPlayedColor = array.getColor(
            R.styleable.VoicePlayerView_visualizationPlayedColor,
            resources.getColor(R.color.white)
        )
        visualizationNotPlayedColor = array.getColor(
            R.styleable.VoicePlayerView_visualizationNotPlayedColor,
            resources.getColor(R.color.gray)
        )
        // Inflation must come before the findViewById calls below, which search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.voice_player_view, this)

        imgPlay = findViewById(R.id.imgPlay)
        imgPause = findViewById(R.id.imgPause)
        txtProcess = findViewById(R.id.txtTime)
        waveFormSeekbar = findViewById(R.id.seekBarV)
        waveFormSeekbar.visibility = View.VISIBLE
        // The background color paints the part not yet played and the progress color the part
        // already played.
        waveFormSeekbar.setWaveBackgroundColor(visualizationNotPlayedColor)
        waveFormSeekbar.setWaveProgressColor(visualizationPlayedColor)

    }


    fun setAudio(audioPath: String) {
        this.path = audioPath
        mediaPlayer = MediaPlayer()
        // A fresh player is unprepared, and registering in players lets other views reset this one
        // when they start.
        prepared = false
        players.add(this)
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            )
            mediaPlayer.setVolume(10f, 10f)
            mediaPlayer.setOnPreparedListener { mp ->
                prepared = true
                txtProcess.text =
                    convertSecondsToHMmSs(mp.duration.toLong() / 1000)
                // Max progress is in milliseconds, the same unit as currentPosition and seekTo, so
                // progress values are positions; a 65,000 ms clip shows 01:05.
                waveFormSeekbar.setMaxProgress(mp.duration.toFloat())
            }
            mediaPlayer.prepareAsync()
            // On completion the play icon returns, updates stop, the bar goes back to zero and the
            // label shows the full length.
            mediaPlayer.setOnCompletionListener {
                imgPause.visibility = View.GONE
                imgPlay.visibility = View.VISIBLE
                if (handler != null) {
                    handler.removeCallbacks(waveFormSeekbarRunner)
                }
                waveFormSeekbar.setProgress(0f)
                txtProcess.text =
                    convertSecondsToHMmSs((mediaPlayer.duration.toLong() / 1000))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // These listeners are attached even when setDataSource threw; play then stays blocked
        // because preparation never finishes.
        imgPlay.setOnClickListener(imgPlayClickListener)
        imgPause.setOnClickListener(imgPauseClickListener)
        try {
            // If the waveform cannot be read from the file, the fixed sample array is drawn
            // instead, so the bar still shows a shape.
            waveFormSeekbar.setSampleFrom(File(path))
        } catch (e: Exception) {
            Timber.e(e)
            waveFormSeekbar.setSample(dummyWaveSample)
        }



        waveFormSeekbar.setOnProgressChanged(object : SeekBarOnProgressChanged {
            override fun onProgressChanged(
                waveformSeekBar: WaveformSeekBar,
                progress: Float,
                fromUser: Boolean
            ) {
                // Only drags by the user seek the player; progress set from code is not sent back
                // to seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress.toInt())
                }
            }
        })
    }

    private val dummyWaveSample: IntArray
        get() = intArrayOf(
            0, 3, 4, 1, 3, 1, 5, 7, 9, 9, 6, 4, 3, 2, 3, 5, 7, 4, 0, 7, 6, 4,
            3, 2, 4, 6, 4, 2, 1, 3, 5, 1, 8, 9, 0
        )

    private val imgPlayClickListener = View.OnClickListener {
        if (!prepared) return@OnClickListener
        imgPause.visibility = View.VISIBLE
        imgPlay.visibility = View.GONE
        mediaPlayer.start()
        // Resets every other registered view. A failure in one view is logged, so the loop still
        // reaches the rest.
        for (player in players) {
            if (player != this) {
                try {
                    player.reset()
                } catch (e: java.lang.Exception) {
                    Timber.e(e)
                }
            }
        }
        if (handler != null)
            // Starts the update loop almost at once; the runner then reposts itself every 100 ms.
            handler.postDelayed(waveFormSeekbarRunner, 2)

    }

    fun pause() {
        imgPause.visibility = View.GONE
        imgPlay.visibility = View.VISIBLE
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        if (handler != null) {
            handler.removeCallbacks(waveFormSeekbarRunner)
        }

    }

    /**
     * Rewinds a playing player to 0 and shows the full length with the bar at zero. Playing other
     * views call this.
     */
    fun reset() {
        imgPause.visibility = View.GONE
        imgPlay.visibility = View.VISIBLE
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer.pause()
            mediaPlayer.seekTo(0)
        }
        txtProcess.text =
            convertSecondsToHMmSs((mediaPlayer.duration.toLong() / 1000))
        waveFormSeekbar.setProgress(0f)
        if (handler != null) {
            handler.removeCallbacks(waveFormSeekbarRunner)
        }
    }

    private val imgPauseClickListener = View.OnClickListener { pause() }


    /**
     * Callbacks are removed before release so the runner never reads position from a released
     * player. Removing this view from players stops later resets from reaching it, and play does
     * nothing until setAudio prepares a new player.
     */
    fun onStop() {
        prepared = false
        imgPause.visibility = View.GONE
        imgPlay.visibility = View.VISIBLE
        try {
            if (handler != null) {
                handler.removeCallbacks(waveFormSeekbarRunner)
            }
            // stop can throw IllegalStateException in some player states, such as before
            // preparation; catching it lets reset and release still run.
            try {
                mediaPlayer.stop()
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
            mediaPlayer.reset()
            mediaPlayer.release()
            players.remove(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Formats as mm:ss; minutes are not wrapped into hours.
    private fun convertSecondsToHMmSs(seconds: Long): String {
        // Example: 125 seconds gives m = 2 and s = 5, so the label reads "02:05"; 3,725 seconds
        // gives "62:05".
        val s = seconds % 60
        val m = seconds / 60
        return String.format("%02d:%02d", m, s)
    }

    private val waveFormSeekbarRunner: Runnable = object : Runnable {
        override fun run() {
            waveFormSeekbar.progress = mediaPlayer.currentPosition.toFloat()
            // Shows remaining time: with a duration of 90,000 ms and a position of 30,500 ms,
            // 59,500 / 1000 = 59, so the label reads "00:59".
            txtProcess.text = convertSecondsToHMmSs(
                (mediaPlayer.duration - mediaPlayer.currentPosition) / 1000.toLong()
            )
            if (handler != null) {
                handler.postDelayed(this, 100)
            }
        }
    }

    companion object {
        /**
         * Shared by all instances: setAudio adds entries and onStop removes them, and a play tap
         * walks the list to reset the others.
         */
        val players = ArrayList<VoicePlayerView>()
    }
}
