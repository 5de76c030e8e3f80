/*
 * Previews a chosen video on a loop and lets the user set how many times it may be watched before
 * handing it back to the caller. The path arrives in the "videoPath" extra; the send button
 * returns it with watchLimit and the duration in seconds under RESULT_OK, while close returns
 * RESULT_CANCELED with no data. watchLimit is shared state that the picker listener writes, the
 * cancel and time-value handlers reset to 0, and the done handler displays in place of the timer
 * icon.
 */
package sa.briletor.fadfedapp.ui.video_editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.databinding.ActivityVideoEditorBinding
import timber.log.Timber

class VideoEditorActivity : AppCompatActivity() {

    /**
     * Holds the picker index, from 0 to 3, and stays 0 if the picker is never moved.
     */
    var watchLimit: Int = 0

    lateinit var binding: ActivityVideoEditorBinding
    lateinit var videoPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val analytics = FirebaseAnalytics.getInstance(this)
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
            FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        )
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        // The !! throws at startup if the caller omits the "videoPath" extra.
        videoPath = intent.extras?.getString("videoPath")!!
        binding.video.setVideoPath(videoPath)
        // Restarting on completion makes the preview loop until the screen closes.
        binding.video.setOnCompletionListener {
            binding.video.start()
        }
        binding.video.start()
        binding.sendButton.setOnClickListener {
            val data = Intent()
            data.putExtra("videoPath", videoPath)
            data.putExtra("watchLimit", watchLimit)
            // VideoView reports milliseconds, so integer division truncates to whole seconds, e.g.
            // 12900 ms becomes 12; before playback is prepared VideoView reports -1, which also
            // divides to 0.
            data.putExtra("duration", binding.video.duration / 1000)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        binding.close.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        binding.numberPicker.minValue = 0
        binding.numberPicker.maxValue = 3
        // Picker index is the number of allowed views; 0 means no limit
        binding.numberPicker.displayedValues =
            arrayOf(
                "للأبد",
                "مرة واحدة",
                "مرتان",
                "ثلاث مرات"
            )
        binding.numberPicker.value = 0
        binding.numberPicker.isFadingEdgeEnabled = false
        binding.numberPicker.isScrollerEnabled = true
        binding.numberPicker.wrapSelectorWheel = true
        binding.numberPicker.setOnValueChangedListener { _, _, newValue ->
            Timber.d("WatchLimit $newValue")
            watchLimit = newValue
        }

        binding.timeIcon.setOnClickListener {
            binding.bottomEditorLayout.visibility = View.GONE
            binding.timerContainer.visibility = View.VISIBLE
        }

        binding.cancelTimer.setOnClickListener {
            // Setting the value in code does not fire the value-change listener, so watchLimit is
            // reset explicitly here.
            watchLimit = 0
            binding.numberPicker.value = 0
            binding.bottomEditorLayout.visibility = View.VISIBLE
            binding.timerContainer.visibility = View.GONE
        }

        binding.doneTimer.setOnClickListener {
            binding.bottomEditorLayout.visibility = View.VISIBLE
            binding.timerContainer.visibility = View.GONE
            // Shows the raw index, e.g. "2" for two views, rather than the picker's label.
            binding.timeValue.text = watchLimit.toString()
            binding.timeValue.visibility = View.VISIBLE
            binding.timeIcon.visibility = View.GONE
        }

        binding.timeValue.setOnClickListener {
            binding.timeValue.visibility = View.GONE
            binding.timeIcon.visibility = View.VISIBLE
            // Tapping the shown value clears the limit just as cancel does and brings the timer
            // icon back.
            watchLimit = 0
            binding.numberPicker.value = 0
        }

    }
}
