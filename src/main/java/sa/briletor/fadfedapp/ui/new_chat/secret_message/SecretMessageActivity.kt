/*
 * Shows a received self-destructing image for a fixed number of seconds. onCreate reads the URL,
 * sender udid, message id, Base64 thumbnail and duration from the intent. It loads the image with
 * a blurred preview and starts a one-segment progress bar and a CountDownTimer of the same length.
 * Timer ticks save the seconds left through the presenter, and either the timer finishing or the
 * bar completing has the presenter replace the message; completion also closes the screen.
 * Screenshots taken while the screen is started send a notice to the sender.
 */
package sa.briletor.fadfedapp.ui.new_chat.secret_message

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import com.akexorcist.screenshotdetection.ScreenshotDetectionDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import jp.shts.android.storiesprogressview.StoriesProgressView
import jp.wasabeef.glide.transformations.BlurTransformation
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.base.BaseActivity
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.databinding.ActivitySecretMessageBinding
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.getDeviceId
import timber.log.Timber

class SecretMessageActivity : BaseActivity(), StoriesProgressView.StoriesListener,
    SecretMessageView, ScreenshotDetectionDelegate.ScreenshotDetectionListener {

    private lateinit var binding: ActivitySecretMessageBinding
    lateinit var messageId: String
    @Inject lateinit var secretMessagePresenter: SecretMessagePresenter
    lateinit var udid: String

    /**
     * Built with this activity as both host and listener; it reports captures only between onStart
     * and onStop.
     */
    private val screenshotDetectionDelegate = ScreenshotDetectionDelegate(this, this)
    private var countDownTimer: CountDownTimer? = null


    // Listen to screen capture action
    override fun onScreenCaptured(path: String) {
        // Sends a new pending message of type x/screengrab addressed to udid, which is set in
        // onCreate before detection starts in onStart.
        secretMessagePresenter.sendScreenshotMessage(Message(generateRandomUUID(),getCurrentTime(),sa.briletor.fadfedapp.utils.getDeviceId(),udid,AckStatus.PENDING.value,false,"تم أخذ لقطة من الشاشة","x/screengrab"))

    }

    // Listen to screen capture while having no read storage permission
    override fun onScreenCapturedWithDeniedPermission() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
        (application as FadFedApplication).fadFedComponent.inject(this)
        // The injection above must run first, because it is what sets this field; attaching comes
        // before any presenter call below.
        secretMessagePresenter.attach(this)
        checkReadExternalStoragePermission()
        binding = ActivitySecretMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url = intent.extras?.getString("url")
        // If the udid or id extra is missing, the !! throws and creation fails.
        udid = intent.extras?.getString("udid")!!
        messageId = intent.extras?.getString("id")!!
        val thumb = intent.extras?.getString("thumb")
        // Given in seconds; if the key is absent but extras exist it reads as 0, while null extras
        // make the !! below throw.
        val duration = intent.extras?.getLong("duration")
        var builder = Glide.with(this)
            .load(url)
        // If the thumbnail cannot be decoded, the exception is logged and the full image loads
        // without the blurred preview.
        try {
            builder =
                builder.thumbnail(Glide.with(binding.image).load(Base64.decode(thumb, Base64.NO_WRAP))
                    .apply(RequestOptions.bitmapTransform(BlurTransformation())))
        } catch (e: Exception) {
            Timber.e(e)
        }
        builder.into(binding.image)
        binding.storiesProgressView.setStoriesCount(1)
        // Converts seconds to milliseconds, e.g. 10 gives 10000 ms, the same span the timer below
        // uses.
        binding.storiesProgressView.setStoryDuration(duration!! * 1000L)

        // Each one-second tick saves the whole seconds left, so 9400 ms is stored as 9; onFinish
        // replaces the message even if the bar has not completed.
        countDownTimer = object : CountDownTimer(duration * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                secretMessagePresenter.updateDuration(messageId,millisUntilFinished / 1000)
            }

            override fun onFinish() {
                secretMessagePresenter.destructMessage(messageId)
            }

        }.start()

        binding.storiesProgressView.setStoriesListener(this)
        binding.storiesProgressView.startStories()
        secretMessagePresenter.setMessageRead(messageId)
    }

    override fun onStop() {
        super.onStop()
        screenshotDetectionDelegate.stopScreenshotDetection()
    }

    override fun onDestroy() {
        // Cancelling here stops later ticks and onFinish from reaching the presenter once the
        // screen is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        screenshotDetectionDelegate.startScreenshotDetection()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(message: String) {

    }

    override fun allowNotification(udid: String?): Boolean {
        return true
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    override fun onNext() {

    }

    override fun onPrev() {

    }

    /**
     * The timer's onFinish may also call destructMessage; a second call writes the same values
     * again.
     */
    override fun onComplete() {
        secretMessagePresenter.destructMessage(messageId)
        finish()
    }

    /**
     * Requests the permission only when it is not yet granted; REQUEST_CODE matches the reply
     * handled below.
     */
    private fun checkReadExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestReadExternalStoragePermission()
        }
    }

    // If we don't have the runtime permission, request it
    private fun requestReadExternalStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            REQUEST_CODE
        )
    }

    private fun showReadExternalStoragePermissionDeniedMessage() {
        Toast.makeText(this, "Read external storage permission has denied", Toast.LENGTH_SHORT)
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE -> {
                // An empty result shows nothing; only a denial of the first permission shows the
                // toast.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    showReadExternalStoragePermissionDeniedMessage()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {

        private const val REQUEST_CODE = 2000
    }
}
