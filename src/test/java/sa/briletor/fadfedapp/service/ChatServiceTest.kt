/*
 * Tests ChatService as the app's socket sync engine, through the running service instance and its
 * database. It covers what the service stores from the server at start: report classes, block
 * patterns, the status values in AppPreferences and the user's own profile. It also covers a
 * PENDING message that the retry tick resends until the server acks it as received. Last, it
 * covers an incoming message that arrives while another screen is open: it is stored, shown as an
 * in-app alert, and opens its chat on tap. Results arrive asynchronously, so each test waits on
 * conditions instead of fixed delays.
 */
package sa.briletor.fadfedapp.service

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getDeviceId

/** The socket sync engine: what ChatService keeps from the server, and what it sends on its own. */
@RunWith(RobolectricTestRunner::class)
class ChatServiceTest : ChatTestBase() {

    /**
     * Reads the running singleton. The `!!` throws if the service is not running when the test
     * reaches it.
     */
    private val service get() = ChatService.instance!!

    @Test
    fun aReturningUserIsSyncedFromTheServer() {
        var own: UserDataResponse? = null
        // Subscribed before launch(), so the user's own profile record (mine == true) is captured
        // when it arrives.
        service.subscriptions.add(service.fadFedWebSocketService.onUserData().subscribe { if (it.mine == true) own = it })
        var reportClasses = emptyList<ReportClass>()
        launch()
        // Observed after launch, once the database exists. observeForever keeps delivering updates
        // without a lifecycle owner.
        service.fadFedDatabase.reportClassDao().getReportClasses().observeForever { reportClasses = it }
        waitUntil("report classes, block patterns and the profile fixed") {
            // All three must hold together: five report classes, at least one block pattern, and
            // the profile's gender set to "m".
            reportClasses.size == 5 && service.getBlockPatterns().isNotEmpty() && own?.gender == "m"
        }
        // The server's status: its starting coins, the cost of a gender match, the image-check window.
        assertEquals(listOf(20L, 5L, 300_000L), listOf(AppPreferences.diamonds, AppPreferences.cost, AppPreferences.monitoringWindow))
        assertEquals("snapchat", service.getBlockPatterns()[0].pattern)
        // The profile had no gender, so ChatService set one; the user's online status stays shown.
        assertEquals(true, own?.showOnline)
    }

    @Test
    fun aPendingMessageIsResentOnTheRetryTick() {
        val activity = launch()
        val peer = peer("Lina")
        activity.matchWith(peer)
        // A PENDING message from this device to the matched peer, inserted directly, so only the
        // retry tick can send it.
        val pending = Message("m-retry", System.currentTimeMillis(), getDeviceId(), peer.udid, AckStatus.PENDING.value, false, "are you there", "message")
        service.fadFedDatabase.messageDao().insertMessage(pending)
        // Waits up to 15 s for the peer to receive it, which covers one retry interval.
        assertEquals("are you there", peer.next("message", 15_000)["content"].asString)
        // Sent again, then acked by the server on delivery.
        waitUntil("the message marked delivered") { service.fadFedDatabase.messageDao().getMessageByIdSync("m-retry").status == AckStatus.RECEIVED.value }
    }

    @Test
    fun aMessageForAnotherScreenIsStoredAndAlertedInApp() {
        // Enables in-app alerts before launch.
        AppPreferences.notifIn = true
        val activity = launch()
        val peer = peer("Lina")
        activity.matchWith(peer)
        // Leaving the chat means the incoming message targets a screen that is not open.
        activity.backFromChat()
        peer.say("hello there", "m-in")
        waitUntil("the message stored") { service.fadFedDatabase.messageDao().getMessageByIdSync("m-in") != null }
        val decor = activity.window.decorView as ViewGroup
        waitUntil("the in-app alert") { decor.findViewById<TextView>(R.id.content)?.text == "hello there" }
        // The alert is found through its content view. Its grandparent holds the title, and the
        // next parent up is the clickable container.
        val alert = decor.findViewById<View>(R.id.content).parent.parent as ViewGroup
        assertEquals("Lina", alert.findViewById<TextView>(R.id.title).text)
        (alert.parent as View).performClick()
        waitUntil("the chat opened from the alert") { activity.destination() == R.id.chatFragment }
    }
}
