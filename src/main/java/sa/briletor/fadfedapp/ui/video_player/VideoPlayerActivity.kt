/*
 * Plays a message's video full screen and enforces its view limit through the presenter. The
 * Message arrives serialized under "message". Opening the screen acks it as read. Each full
 * playback of an incoming video with a nonzero limit decrements the stored count, and the
 * presenter observes the row so that, when the count hits 0, onWatchLimitEnded rewrites the
 * message and closes the screen.
 */
package sa.briletor.fadfedapp.ui.video_player

import android.os.Bundle
import android.view.WindowManager
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.databinding.ActivityVideoPlayerBinding

class VideoPlayerActivity : AppCompatActivity(), VideoPlayerView {

    /**
     * True only for incoming messages with a nonzero watchLimit; outgoing or unlimited videos
     * never decrement or self-destruct.
     */
    private var hasWatchLimit: Boolean = false

    @Inject
    lateinit var videoPlayerPresenter: VideoPlayerPresenter

    private lateinit var binding: ActivityVideoPlayerBinding

    lateinit var message: Message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analytics = FirebaseAnalytics.getInstance(this)
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
            FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        )
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        (application as FadFedApplication).fadFedComponent.inject(this)
        // getMessage below calls back through the presenter's view, so attaching has to come
        // first.
        videoPlayerPresenter.attach(this)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN)


        // The cast throws if the "message" extra is missing.
        message = intent.extras?.getSerializable("message") as Message
        hasWatchLimit = message.watchLimit != 0 && message.incoming

        binding.video.setVideoPath(message.localPath)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.video)
        mediaController.setMediaPlayer(binding.video)
        binding.video.setMediaController(mediaController)
        binding.video.start()

        binding.close.setOnClickListener {
            finish()
        }

        // The read ack is sent on every open, whether or not a limit applies.
        videoPlayerPresenter.setMessageRead(message.id)

        // Each completed playback decrements once; with a limit of 2, the second completion brings
        // the row to 0 and the observer ends the screen.
        binding.video.setOnCompletionListener {
            if (hasWatchLimit)
                videoPlayerPresenter.updateWatchLimit(message.id)
        }

        if (hasWatchLimit)
            videoPlayerPresenter.getMessage(message.id)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(message: String) {
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * The guard keeps unlimited or outgoing messages from being destroyed.
     */
    override fun onWatchLimitEnded() {
        if (hasWatchLimit) {
            videoPlayerPresenter.destructMessage(message.id)
            finish()
        }
    }
}
