package sa.briletor.fadfedapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.ui.main.MainActivity

/**
 * The README's start command: the replacement chat server on this machine, FadFedApplication and
 * MainActivity under Robolectric pointed at it, a screenshot in target/screenshots and the texts on
 * screen printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram : ServerTest() {

    companion object {
        /** Lets the app's background work and the main looper run for a while. */
        fun settle(millis: Long) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
        }

        /**
         * Runs [block], whose code subscribes to the socket's answers on the io scheduler and then
         * sends: the subscriptions are made at once, so the local server's quick answer can't come
         * first.
         */
        fun <T> subscribingAtOnce(block: () -> T): T {
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            try {
                return block()
            } finally {
                RxJavaPlugins.setIoSchedulerHandler(null)
            }
        }

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun screenshot(view: View, name: String): File {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1500)
        val root = activity.window.decorView
        println("Screenshot: " + screenshot(root, "main").absolutePath)
        println("On screen: " + texts(root).joinToString(" | "))
    }
}
