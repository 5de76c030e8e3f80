/*
 * Checks the TrueTime sync path in two ways: starting TrueTimeSyncService by hand must return
 * START_STICKY and lead TrueTimeRx to report itself initialised, after which getCurrentTime lies
 * between two TrueTimeRx.now readings. Separately, the application's own start must already have
 * queued a start of that service.
 */
package sa.briletor.fadfedapp.service

import android.app.Service
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.instacart.library.truetime.TrueTimeRx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.utils.getCurrentTime

/** The application starts the declared TrueTimeSyncService, which initialises TrueTime; TrueTime then serves getCurrentTime(). */
@RunWith(RobolectricTestRunner::class)
class TrueTimeSyncServiceTest : ServerTest() {

    @Test
    fun startedServiceMakesTrueTimeServeTheCurrentTime() {
        // The stand-in keeps its state in a static; start from "never synced" whatever ran before.
        TrueTimeRx::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, TrueTimeSyncService::class.java)
        assertNotNull("declared in the manifest", app.packageManager.resolveService(intent, 0))

        // The controller only ran onCreate, so onStartCommand is called directly with the same
        // intent and start id 1.
        assertEquals(Service.START_STICKY, Robolectric.buildService(TrueTimeSyncService::class.java, intent)
            .create().get().onStartCommand(intent, 0, 1))
        val end = System.currentTimeMillis() + 5_000
        // Initialisation may finish off the test thread, so it is polled in 20 ms settles for up
        // to 5 seconds.
        while (!TrueTimeRx.isInitialized() && System.currentTimeMillis() < end) settle(20)
        assertTrue("TrueTime initialised by the service", TrueTimeRx.isInitialized())
        val before = TrueTimeRx.now().time
        val now = getCurrentTime()
        // A value between two TrueTime readings taken around the call ties getCurrentTime to
        // TrueTime's clock within that window.
        assertTrue(now >= before && now <= TrueTimeRx.now().time)
    }

    @Test
    fun applicationStartStartsTheService() {
        val app = RuntimeEnvironment.getApplication()
        // Drains Robolectric's queue of started-service intents until it yields null, keeping each
        // target class name; the queue was filled while the application started for this test.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), TrueTimeSyncService::class.java.name in started)
    }
}
