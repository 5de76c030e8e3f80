/*
 * Handles incoming push messages and turns them into local notifications using chat records from
 * the database. Data with an "event" key is either a call, shown as an incoming-call notification,
 * or a status change, shown as an online message; data without one is a chat message. Each branch
 * looks up the chat by the sender id in "by" on the IO scheduler, because getChatSync blocks. A
 * branch does nothing when no chat is found, and call and status notifications are raised only for
 * chats marked as friends.
 */
package sa.briletor.fadfedapp.service

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.applicationInForeground
import sa.briletor.fadfedapp.utils.getDeviceId
import sa.briletor.fadfedapp.utils.sendNotifcation
import timber.log.Timber

class FireBaseService : FirebaseMessagingService() {

    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    /**
     * The database is injected here, before any onMessageReceived call can use it.
     */
    override fun onCreate() {
        super.onCreate()
        (application as FadFedApplication).fadFedComponent
                .inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("new firebase token received")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.tag("FireBaseService").d(remoteMessage.data.toString())
        // Events other than call and status fall through and are ignored.
        val event = remoteMessage.data["event"]
        if (event != null) {
            if (event == "call") {
                Timber.d("received call notification...")
                // ts is the sender's time in milliseconds, and a call older than 30 seconds is
                // dropped; for example ts 1000 ms before now passes, while 31000 ms before now is
                // ignored.
                if (System.currentTimeMillis() - (remoteMessage.data["ts"]
                                ?: "").toLong() > 30000) {
                    return
                }
                Timber.d("incoming call...")
                val chatId = remoteMessage.data["by"]
                FirebaseCrashlytics.getInstance().log("FirebaseSErvice: received call notification from $chatId")
                Completable.fromAction {
                    // A missing "by" is looked up as an empty id.
                    this.fadFedDatabase.chatDao().getChatSync(chatId ?: "")?.takeIf {
                        it.friends
                    }?.let {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("chat", it)
                        intent.putExtra("fromNotif", true)
                        // Request code 0 is shared by every call notification, so
                        // FLAG_UPDATE_CURRENT makes a later one overwrite the chat extra of the
                        // earlier PendingIntent.
                        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val builder = NotificationCompat.Builder(this, "FADFED_CHAT")
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(getString(R.string.incoming_call))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)

                        // While the app is in the foreground, no notification is posted for the
                        // call.
                        if (!applicationInForeground(this)) {
                            // The chat id's hash is used as the notification id, so a second call
                            // from the same chat replaces the first notification instead of
                            // stacking.
                            NotificationManagerCompat.from(this).notify(chatId?.hashCode()
                                    ?: 0,
                                    builder.build())
                        }
                    }
                }
                        .subscribeOn(Schedulers.io())
                        .subscribe()
            } else if (event == "status") {
                val by = remoteMessage.data["by"]
                Completable.fromAction {
                    fadFedDatabase.chatDao().getChatSync(by ?: "")
                            ?.let {
                                if (it.friends) {
                                    // The message is built only for display: empty id, the sender
                                    // as udid, this device as recipient, marked received and
                                    // incoming, with the localized online text as content.
                                    sendNotifcation(this, Message("",
                                            System.currentTimeMillis(),
                                            remoteMessage.data["by"] ?: "",
                                            sa.briletor.fadfedapp.utils.getDeviceId(),
                                            AckStatus.RECEIVED.value,
                                            true,
                                            applicationContext.getString(R.string.user_is_now_online),
                                            "message"),
                                            it)
                                }
                            }
                }.subscribeOn(Schedulers.io())
                        .subscribe()
            }
        } else {
            // Without an event the payload is treated as a chat message; a missing id, by or
            // content becomes an empty string.
            val message = Message(id = remoteMessage.data["id"]
                    ?: "",
                    timestamp = System.currentTimeMillis(),
                    udid = remoteMessage.data["by"]
                            ?: "",
                    to = sa.briletor.fadfedapp.utils.getDeviceId(),
                    status = AckStatus.RECEIVED.value,
                    incoming = true,
                    content = remoteMessage.data["content"]
                            ?: "",
                    "message")
            Timber.tag("FireBaseService").d(message.toString())
            Completable.fromAction {
                // The notification is sent only when the sender already has a chat row; messages
                // from senders without one produce nothing.
                fadFedDatabase.chatDao().getChatSync(message.udid)?.let {
                    Timber.tag("FireBaseService").d(it.toString())
                    sendNotifcation(this, message, it)
                }
            }.subscribeOn(Schedulers.io())
                    .subscribe()
        }
    }
}
