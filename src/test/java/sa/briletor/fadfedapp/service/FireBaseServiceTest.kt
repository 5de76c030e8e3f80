/*
 * Drives the app's Firebase messaging service directly with built RemoteMessage data maps and
 * checks what reaches Robolectric's shadow NotificationManager. Setup runs the Firebase init
 * provider, reports the process as cached so the app counts as backgrounded, grants the
 * notification permission, sets both notification preference flags, creates the service and stores
 * three chats, two of them flagged as friends. Tests call push, which hands a data map to
 * onMessageReceived, then posted, which polls until the expected count of notifications exists.
 * Notifications are then read back by the hash of the sender's udid, which serves as each
 * notification's id.
 */
package sa.briletor.fadfedapp.service

import android.Manifest
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.applicationInForeground

/** FCM pushes reach the declared FireBaseService and become the notifications the app builds. */
@RunWith(RobolectricTestRunner::class)
class FireBaseServiceTest : ServerTest() {

    /**
     * The cast fails unless Robolectric runs with FadFedApplication as the application class; the
     * shadow NotificationManager keeps every notification posted in this process for the
     * assertions.
     */
    private val app = RuntimeEnvironment.getApplication() as FadFedApplication
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Built in setup through Robolectric's service controller, so its onCreate has run before any
     * push reaches it.
     */
    private lateinit var service: FireBaseService

    /** A signed-in user with the app in the background, two friends and one stranger stored. */
    @Before
    fun backgroundAppWithChats() {
        // Robolectric installs no manifest providers; run the declared FirebaseInitProvider as a
        // device does at process start (the call branch logs to Crashlytics).
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        // Makes this process the only running one, at cached importance, which
        // applicationInForeground reads as not in the foreground; the assertion below guards that
        // premise for every test.
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), null)
            .apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        assertFalse(applicationInForeground(app))
        // sendNotifcation posts only with this permission (the manifest does not declare it).
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Both preference flags are set before the service is created, so every test starts with
        // them on whatever an earlier test stored.
        AppPreferences.notifOut = true
        AppPreferences.notifAnon = true
        service = Robolectric.buildService(FireBaseService::class.java).create().get()
        // Two friends and one non-friend: the status push depends on the friends flag, and a
        // message push from a udid with no stored chat posts nothing.
        service.fadFedDatabase.chatDao().insertChats(listOf(
            Chat(udid = "friend-a", name = "Sara", friends = true),
            Chat(udid = "friend-b", name = "Omar", friends = true),
            Chat(udid = "stranger", name = "Anon", friends = false)))
    }

    /**
     * Wraps the pairs in a RemoteMessage data map and calls onMessageReceived on the created
     * service; "x" only fills the builder's required recipient argument.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("x").setData(mapOf(*data)).build())

    /**
     * Polls in 50 ms settles until count notifications exist or 5 seconds pass, then settles 200
     * ms more so an extra late post also shows; the whole list is returned, so callers can compare
     * its size with count.
     */
    private fun posted(count: Int): List<Notification> {
        val end = System.currentTimeMillis() + 5_000
        while (notifications.allNotifications.size < count && System.currentTimeMillis() < end) settle(50)
        settle(200)
        return notifications.allNotifications
    }

    /**
     * Takes the body from a MessagingStyle notification's single message, falling back to
     * EXTRA_TEXT for one built without that style; single() throws if the style holds more than
     * one message.
     */
    private fun text(n: Notification): String? =
        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n)?.messages?.single()?.text?.toString()
            ?: n.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun messageStatusAndCallPushesBecomeNotifications() {
        // FCM hands pushes to the app's service declared for MESSAGING_EVENT.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // Resolving MESSAGING_EVENT within the app's package shows that the manifest routes FCM
        // deliveries to FireBaseService, the same entry point the direct pushes below use.
        assertEquals(FireBaseService::class.java.name, app.packageManager.resolveService(event, 0)?.serviceInfo?.name)

        push("id" to "m1", "by" to "stranger", "content" to "hello there")
        push("event" to "status", "by" to "friend-a")
        // A current timestamp; the same push 31 seconds old posts nothing in the next test.
        push("event" to "call", "by" to "friend-b", "ts" to System.currentTimeMillis().toString())

        assertEquals(3, posted(3).size)
        // Each notification's id is the sender's udid hash.
        assertEquals("hello there", text(notifications.getNotification("stranger".hashCode())))
        assertEquals("is now online", text(notifications.getNotification("friend-a".hashCode())))
        val call = notifications.getNotification("friend-b".hashCode())
        assertEquals("Incoming call", text(call))
        assertEquals("FADFED_CHAT", call.channelId)
        // Robolectric's shadow exposes the intent wrapped by the content PendingIntent, so its
        // target and extras can be checked.
        val open = shadowOf(call.contentIntent).savedIntent
        assertEquals("sa.briletor.fadfedapp.ui.main.MainActivity", open.component?.className)
        assertTrue(open.getBooleanExtra("fromNotif", false))
    }

    @Test
    fun pushesTheCodeDropsPostNothing() {
        push("event" to "typing", "by" to "friend-a")                                  // unknown type
        push("event" to "status", "by" to "stranger")                                  // not a friend
        push("id" to "m2", "by" to "nobody", "content" to "hi")                         // no stored chat
        // Only the timestamp differs from the first test's call, which does post.
        push("event" to "call", "by" to "friend-b", "ts" to (System.currentTimeMillis() - 31_000).toString()) // stale
        // There is no count to wait for, so a fixed 1.5 s settle gives any wrongly posted
        // notification time to appear before zero is asserted.
        settle(1_500)
        assertEquals(0, notifications.size())
    }

    @Test
    fun eachChatsNotificationOpensThatChat() {
        push("id" to "m3", "by" to "friend-a", "content" to "from Sara")
        posted(1)
        push("id" to "m4", "by" to "friend-b", "content" to "from Omar")
        posted(2)
        // The first notification still opens Sara's chat, not the latest one.
        val first = shadowOf(notifications.getNotification("friend-a".hashCode()).contentIntent).savedIntent
        // Holds only if the two content PendingIntents stay distinct; PendingIntents that are
        // equal in request code and intent share the extras of the latest one.
        assertEquals("friend-a", (first.getSerializableExtra("chat") as Chat).udid)
        val second = shadowOf(notifications.getNotification("friend-b".hashCode()).contentIntent).savedIntent
        assertEquals("friend-b", (second.getSerializableExtra("chat") as Chat).udid)
    }
}
