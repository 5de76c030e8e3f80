/*
 * Exercises two broadcast receivers from the older code. A NetworkChangeReceiver registered for
 * CONNECTIVITY_ACTION reports gone, then available, as the shadow ConnectivityManager's active
 * network changes. ACTION_TIME_CHANGED makes NTPServerClient recompute its device offset.
 */
package sa.briletor.fadfedapp.util

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.OldGenerationTest
import kotlin.math.abs

/** The old generation's receivers: connectivity changes reach the listener, a clock change resyncs the network time. */
@RunWith(RobolectricTestRunner::class)
class OldReceiversTest : OldGenerationTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun connectivityChangesReachTheListener() {
        val events = mutableListOf<String>()
        val receiver = NetworkChangeReceiver()
        // addListner and NetworkChangeListner are the receiver's own spellings.
        receiver.addListner(object : NetworkChangeReceiver.NetworkChangeListner {
            override fun onInternetAvailable() {
                events += "available"
            }

            override fun onInternetGone() {
                events += "gone"
            }
        })
        // Registered at runtime, so the broadcasts below reach it through the application context.
        app.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))

        // No active network, so this broadcast should report gone.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers each broadcast before the network state is changed for
        // the next one.
        ShadowLooper.idleMainLooper()
        // A connected Wi-Fi network, so the second broadcast should report available.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()

        // Exactly two events, in broadcast order; a repeated or dropped callback fails this.
        assertEquals(listOf("gone", "available"), events)
    }

    @Test
    fun aClockChangeResyncsTheNetworkTime() {
        // A device clock an hour ahead of the network time, as the last sync left it.
        NTPServerClient::class.java.getDeclaredField("deviceTimeDiff").apply { isAccessible = true }.set(null, 3_600_000L)
        // The declared TimeChangedReceiver; TrueTime answers from this machine (no outside NTP host).
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        // Polls until the stored offset drops from one hour to under one second.
        waitFor("the resync") { abs(NTPServerClient.getTimeDiff()) < 1_000 }
        // After the resync, the client's time agrees with the device clock to within one second.
        assertTrue(abs(NTPServerClient.get().currentTime - System.currentTimeMillis()) < 1_000)
    }
}
