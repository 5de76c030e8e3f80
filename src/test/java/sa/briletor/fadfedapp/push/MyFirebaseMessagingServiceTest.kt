/*
 * Feeds data-only FCM messages straight to MyFirebaseMessagingService.onMessageReceived and
 * inspects what the shadow NotificationManager recorded. A push with name and content posts one
 * notification. The push's "id" names the notification channel, which the service creates. The
 * notification opens SplashActivity and auto-cancels on tap. A push without an id still posts
 * exactly one notification. A call event, or any push after background notifications are turned
 * off, posts none.
 */
package sa.briletor.fadfedapp.push

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.MyFirebaseMessagingService
import sa.briletor.fadfedapp.OldGenerationTest
import sa.briletor.fadfedapp.splash.SplashActivity
import sa.briletor.fadfedapp.util.GeneralUtils

/** The old FCM service: a message push becomes a notification on the channel it names; calls and disabled notifications post none. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest : OldGenerationTest() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The notification manager whose posted notifications every test inspects through its shadow.
     */
    private val manager = app.getSystemService(NotificationManager::class.java)

    private fun push(vararg data: Pair<String, String>) {
        // Each push builds and creates a new service instance, then delivers the data map as a
        // RemoteMessage addressed to "fcm".
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("fcm").setData(mapOf(*data)).build())
    }

    @Test
    fun aMessagePushBecomesANotification() {
        push("name" to "Sara", "content" to "hello", "id" to "chat-1")
        val notification = shadowOf(manager).allNotifications.single()
        // The push's "id" becomes the channel id, and the content becomes the notification text.
        assertEquals("chat-1", notification.channelId)
        assertEquals("hello", notification.extras.getCharSequence("android.text").toString())
        assertNotNull(manager.getNotificationChannel("chat-1"))
        // A tap opens the app and takes the notification away.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // FLAG_AUTO_CANCEL is a bit mask, so it is tested with a bitwise AND.
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
    }

    @Test
    fun aPushWithoutAnIdStillBecomesOneNotification() {
        push("name" to "Sara", "content" to "hello")
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("hello", notification.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun callsAndDisabledNotificationsPostNothing() {
        // A call event posts nothing, even with notifications enabled.
        push("event" to "call", "id" to "call-1")
        // With background notifications off, an ordinary message also posts nothing, so the list
        // stays empty.
        GeneralUtils.toggleBackgroundNotification(app, false)
        push("name" to "Sara", "content" to "hello", "id" to "chat-1")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
