/*
 * Runs MainActivity through one real-clock foreground session and checks that the tracker
 * registered by the application writes AppPreferences.totalSpentTime only once the activity stops,
 * as whole seconds of that session.
 */
package sa.briletor.fadfedapp.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/** The TimeSpentTracker FadFedApplication registers stores one foreground session's seconds. */
@RunWith(RobolectricTestRunner::class)
class TimeSpentTrackerTest : ServerTest() {

    @Test
    fun stoppingTheLastActivityStoresTheSecondsSpentInForeground() {
        // Fresh preferences start at zero, so the value read after stop is this session's seconds
        // alone.
        assertEquals(0L, AppPreferences.totalSpentTime)
        val start = System.currentTimeMillis() / 1000
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle(2_100) // the tracker counts whole seconds of the real clock
        assertEquals("nothing stored while in foreground", 0L, AppPreferences.totalSpentTime)
        controller.pause().stop()
        val spent = AppPreferences.totalSpentTime
        // The value must be at least the 2 seconds slept and at most the wall time since the test
        // began; for example, with 3 s elapsed, 2 or 3 pass.
        assertTrue("stored $spent s", spent in 2L..System.currentTimeMillis() / 1000 - start)
    }
}
