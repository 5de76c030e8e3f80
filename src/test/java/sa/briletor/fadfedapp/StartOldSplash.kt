package sa.briletor.fadfedapp

import android.app.Activity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sa.briletor.fadfedapp.StartProgram.Companion.screenshot
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import socket.SocketManager
import ui.splash.FadfedSplashActivity

/**
 * StartProgram for the older generation: the replacement chat server, then FadfedSplashActivity and
 * each screen it opens in turn (agreement, home, onboarding for a first start); the last one's
 * screenshot goes to target/screenshots/old-splash.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartOldSplash : ServerTest() {

    @After
    fun stopSocket() {
        SocketManager.get().stopSocket()
    }

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(FadfedSplashActivity::class.java).setup().get()
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            println("Opened: " + next.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(screen, next).setup().get()
        }
        settle(1500)
        val root = activity.window.decorView
        println("Screenshot: " + screenshot(root, "old-splash").absolutePath)
        println("On screen: " + texts(root).joinToString(" | "))
    }
}
