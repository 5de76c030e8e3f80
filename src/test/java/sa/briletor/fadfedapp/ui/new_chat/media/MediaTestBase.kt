package sa.briletor.fadfedapp.ui.new_chat.media

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatFragment

/**
 * What the media tests share: a friends chat (media are for friends, or for premium users in a
 * stranger's chat), a peer that uploads files and sends media messages, and players that know how
 * long a clip is (Robolectric's MediaPlayer plays nothing: every clip lasts [CLIP_MS]).
 */
abstract class MediaTestBase : ChatTestBase() {

    companion object {
        const val CLIP_MS = 4000
    }

    @Before
    fun mediaSetUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(CLIP_MS, 0) }
    }

    /** Puts [bytes] on the server as the peer does: a "datareq" slot, then a PUT. Returns the public URL. */
    fun Peer.upload(name: String, type: String, bytes: ByteArray): String {
        send("datareq", """{"contentType":"$type","name":"$name","action":"write"}""")
        val slot = next("datareq")
        val put = Request.Builder().url(slot["signedUrl"].asString).put(bytes.toRequestBody(type.toMediaType())).build()
        OkHttpClient().newCall(put).execute().use { check(it.isSuccessful) { "upload refused: ${it.code}" } }
        return slot["publicUrl"].asString
    }

    /** A media message from the peer to the app user; [content] is the JSON of its content object. */
    fun Peer.sendMedia(content: String): String {
        val id = UUID.randomUUID().toString()
        send("send", """{"to":"$appUdid","id":"$id","ts":${System.currentTimeMillis()},"content":$content}""")
        return id
    }

    /** The file behind a URL the server answered, as the other user would fetch it. */
    fun fetch(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
        check(it.isSuccessful) { "GET $url: ${it.code}" }
        it.body!!.bytes()
    }

    /** Lets the main looper's clock run on by [millis] (delayed posts, animations, players). */
    fun idle(millis: Long) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        settle(100)
    }

    /** One touch event sent to [view], at (x, y) in its own coordinates. */
    fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    fun View.dp(value: Float) = value * resources.displayMetrics.density

    /** A second of a 440 Hz tone as 16-bit mono PCM WAV, 8 kHz. */
    fun wav(): ByteArray {
        val samples = 8000
        val b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        b.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) b.putShort((Math.sin(i * 2 * Math.PI * 440 / 8000) * 12000).toInt().toShort())
        return b.array()
    }
}
