/*
 * Runs the media share flow end to end under Robolectric against the test server. openStrip builds
 * a Host activity and lets ShareBuddy place the strip in its frame. It then lays the strip out at
 * a fixed size so view holders exist to click. The image test follows each startActivityForResult
 * by hand: it builds the next activity from the captured intent and feeds results back with
 * receiveResult. It then uploads the saved file and downloads it again through an EventBus
 * watcher. The video test registers metadata for a file before opening the strip, then sets a
 * watch limit in EditVideoActivity and reads its result.
 */
package com.media.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.okdownload.OkDownloadProvider
import com.media.share.custom_view.NumberPicker
import com.media.share.data.MediaEvents
import com.ixvivel.PhotoEditorActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.service.ChatService

/**
 * Media share (old generation): the strip ShareBuddy opens, the gallery pick through
 * EditImageActivity, the old photo editor and the video editor, the upload through
 * FileUploadService to the replacement server and the download through MediaDownloader.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaShareTest : ServerTest() {

    /** The screen that hosts the media share strip (the old chat screen in the app). */
    class Host : AppCompatActivity() {
        /**
         * Assigned in onCreate and passed to ShareBuddy as the container, so it can only be read
         * after setup() has run onCreate.
         */
        lateinit var frame: FrameLayout

        override fun onCreate(savedInstanceState: Bundle?) {
            // setTheme has to come before super.onCreate for the theme to apply to the window the
            // activity builds.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // A generated id lets code that is handed the frame refer to it by id, which
            // View.NO_ID would not allow.
            frame = FrameLayout(this).apply { id = View.generateViewId() }
            setContentView(frame)
        }
    }

    /**
     * Receives the download result from the default EventBus; finished stays null until the first
     * DownloadFinishedEvent, and each later one overwrites it.
     */
    class DownloadWatcher {
        /**
         * Volatile because the event is written on whatever thread posts it, while the test thread
         * reads it in waitFor.
         */
        @Volatile var finished: MediaEvents.DownloadFinishedEvent? = null

        @Subscribe
        fun onDownloadFinished(event: MediaEvents.DownloadFinishedEvent) {
            finished = event
        }
    }

    @Before
    fun grantStorage() {
        // Granted on the shadow application before each test, so storage permission checks in the
        // code under test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Returns the host and the laid-out strip. With null the image test expects two items (camera
     * and gallery); with a path the video test taps position 2.
     */
    private fun openStrip(videoUrl: String?): Pair<Host, RecyclerView> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        ShareBuddy.Builder(host).build().showMediaShareScreen(host.frame, videoUrl)
        // Gives the strip time to be added and bound before it is looked up by id.
        settle(300)
        val strip = host.findViewById<RecyclerView>(R.id.mediaList)
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // at 1000 by 300, findViewHolderForAdapterPosition would return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 1000, 300)
        return host to strip
    }

    /**
     * Polls condition through settle(100) for up to 20 seconds, then fails through check with an
     * IllegalStateException that names what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            settle(100)
        }
    }

    @Test
    fun aGalleryImageIsEditedUploadedAndFetchedBack() {
        val (host, strip) = openStrip(null)
        assertEquals("camera and gallery", 2, strip.adapter!!.itemCount)
        // Tapping the gallery item must start EditImageActivity for a result;
        // nextStartedActivityForResult takes that recorded start.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(EditImageActivity::class.java.name, pick.intent.component!!.className)

        // EditImageActivity is built from the same intent, and during setup it starts the
        // ACTION_GET_CONTENT pick itself.
        val media = Robolectric.buildActivity(EditImageActivity::class.java, pick.intent).setup().get()
        val gallery = shadowOf(media).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // The file the gallery returns: a 200 by 120 PNG filled with blue, written to the
        // activity's cache directory.
        val picked = File(media.cacheDir, "sea.png")
        picked.outputStream().use {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Answering the gallery request with RESULT_OK and the file URI makes EditImageActivity
        // open PhotoEditorActivity with the picked path.
        shadowOf(media).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val edit = shadowOf(media).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(picked.path, edit.intent.getStringExtra("selectedImagePath"))
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, edit.intent).setup().get()
        // Gives the editor time to load the image before send is pressed.
        settle(500)
        editor.findViewById<View>(R.id.sendButton).performClick()
        assertTrue(editor.isFinishing)
        // The editor's result code and intent are handed back to EditImageActivity by hand,
        // because results are not routed between separately built activities.
        shadowOf(media).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertTrue(media.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(media).resultCode)
        // The finished result's imagePath names the saved edit. The next check reads its first two
        // bytes, so a file shorter than two bytes would throw instead of failing the assertion.
        val image = File(shadowOf(media).resultIntent.getStringExtra("imagePath")!!)
        val jpeg = image.readBytes()
        assertTrue("the edited image is a JPEG", jpeg[0] == 0xFF.toByte() && jpeg[1] == 0xD8.toByte())

        // sent: uploaded to the server, then fetched back as the other user's phone does
        GoogleStorageUploader(image.path, null).uploadWithRetrofit("session-1", "secret", "udid-1", "image/jpeg")
        // Polls until the server lists at least one URL for a file of that name; the first URL is
        // the one downloaded.
        waitFor("the upload") { server.mediaUrls(image.name).isNotEmpty() }
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // as the system does for the app
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000) // free space
        val watcher = DownloadWatcher()
        // Registered before the download starts so a quick finish is not missed; the finally
        // unregisters it even on timeout, so no watcher stays on the default bus for later tests.
        EventBus.getDefault().register(watcher)
        try {
            // m-1 is the reference later expected back as the finished event's messageRefId.
            MediaDownloader(MediaEvents.MediaDownloadEvent("m-1", server.mediaUrls(image.name)[0], "c-1", false)).download()
            waitFor("the download") { watcher.finished != null }
        } finally {
            EventBus.getDefault().unregister(watcher)
        }
        assertEquals("m-1", watcher.finished!!.messageRefId)
        // Byte-for-byte equality shows the download stored exactly the uploaded JPEG.
        assertArrayEquals(jpeg, File(watcher.finished!!.localUrl).readBytes())
    }

    @Test
    fun aVideoFromTheStripIsSentWithAWatchLimit() {
        // 4096 bytes of the index truncated to a byte; these bytes are compared at the end, so the
        // editor must return them unchanged.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val source = DataSource.toDataSource(video.path)
        // Metadata is registered for this path's DataSource before the strip opens, because the
        // shadow retriever answers only keys added for the same source.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        // the thumbnail: the frame in the middle of the clip
        ShadowMediaMetadataRetriever.addFrame(source, 1_500_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        val (host, strip) = openStrip(video.path)
        // Position 2 is the video item, which the image test with a null path does not have.
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(MediaShareFragment.REQUEST_EDIT_VIDEO, pick.requestCode)

        val editor = Robolectric.buildActivity(EditVideoActivity::class.java, pick.intent).setup().get()
        // addTimer reveals timerLayout, which holds the NumberPicker.
        editor.findViewById<View>(R.id.addTimer).performClick()
        settle(200)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.timerLayout).visibility)
        val wheel = editor.findViewById<NumberPicker>(R.id.number_picker)
        var turns = 0
        // Scrolls upward 4 pixels at a time until the wheel reads 3. It is capped at 2000 steps,
        // so a wheel that never reaches 3 ends the loop, and the assertions below then fail.
        while (wheel.value != 3 && turns++ < 2000) wheel.scrollBy(0, -4)
        editor.findViewById<View>(R.id.doneTimer).performClick()
        // With the wheel at 3, the badge reads 2 and the result carries videoWatchLimit 2, so the
        // stored limit is one below the wheel value.
        assertEquals("twice: the badge shows 2", "2", editor.findViewById<TextView>(R.id.timeValue).text.toString())

        editor.findViewById<View>(R.id.sendButton).performClick()
        // The video is prepared off the main thread; polling until the editor finishes covers that
        // time.
        waitFor("the prepared video") { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val result = shadowOf(editor).resultIntent
        assertEquals(2, result.getIntExtra("videoWatchLimit", -1))
        // videoDuration echoes the 3000 registered as METADATA_KEY_DURATION.
        assertEquals(3000, result.getIntExtra("videoDuration", 0))
        assertTrue(result.getStringExtra("videoThumbnail")!!.isNotEmpty())
        // videoPath must hold clip.mp4's bytes, whether or not it names the same file.
        assertArrayEquals(video.readBytes(), File(result.getStringExtra("videoPath")!!).readBytes())
    }
}
