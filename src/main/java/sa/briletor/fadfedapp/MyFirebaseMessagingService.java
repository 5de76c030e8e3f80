/*
 * Receives Firebase Cloud Messaging data messages and turns them into custom-layout notifications.
 * onMessageReceived logs the payload and drops messages whose event key is call. It stops when
 * GeneralUtils reports background notifications as disabled, then passes the message to
 * showNotificationNew, which builds the layout, makes sure the channel exists and posts the
 * notification. The app icon is shown first; Glide then loads the payload's image on the main
 * thread, and a NotificationTarget reposts the notification with that bitmap. The service stays
 * registered with EventBus while it lives, so ForegroundState events keep the foreground flags
 * current for showNotificationOld.
 */
package sa.briletor.fadfedapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.data.source.events.ForegroundState;
import sa.briletor.fadfedapp.splash.SplashActivity;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private final String TAG = getClass().getSimpleName();
    /**
     * Written only by onMessageEvent; showNotificationOld skips posting while this is true.
     */
    private boolean chatActivityForeground;
    private boolean homeActivityForeground;
    private int NOTIFICATION_ID = 9898;
    /**
     * Holds the target of the most recent showNotificationNew call, replacing the previous one on
     * each message.
     */
    private NotificationTarget notificationTarget;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must match the unregister in onDestroy so EventBus stops delivering
        // ForegroundState to a destroyed service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed registration token is passed to the superclass and written to the log;
        // nothing in this class stores it.
        super.onNewToken(token);
        Log.e("FIREBASE:", "-------------------------------------------  " + token + "  ------------------------------------");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // This log runs before any filtering, so even call events and messages dropped by the
            // settings check are logged.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Call events are not shown as notifications
        if(remoteMessage.getData().get("event") != null && remoteMessage.getData().get("event").equals("call")){
            return;
        }

        // Stops here when GeneralUtils reports background notifications as disabled, so nothing is
        // posted and handleNow is not called.
        if(!GeneralUtils.isBackgroundNotificationEnabled(this)){
            Log.i(TAG, "onMessageReceived: Background notifications are disabled");
            return;
        }

        Log.i(TAG, "onMessageReceived: Background notifications are enabled");

        if (remoteMessage.getData().size() > 0) {
            FadFedLog.d(TAG, "Message data payload: " + remoteMessage.getData());
            // handleNow only writes a debug log line.
            handleNow();
        }
        if(remoteMessage.getData() != null){
           showNotificationNew(remoteMessage);
        }else{
            Log.e(TAG, "onMessageReceived: RemoteMessage.getData is null");
        }
    }

    private void showNotificationNew(RemoteMessage remoteMessage) {
        Log.i(TAG, "showNotificationNew: called");
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notificationLayout.setImageViewResource(R.id.remoteview_notification_icon, R.mipmap.ic_launcher_new);

        // A payload with a name key A gives the headline "A : "; without that key the localized
        // notification_message string is used.
        String headline = remoteMessage.getData().get("name") == null ? getResources().getString(R.string.notification_message) : remoteMessage.getData().get("name") + " : ";
        String shortMessage = remoteMessage.getData().get("content");
        notificationLayout.setTextViewText(R.id.remoteview_notification_headline, headline);
        notificationLayout.setTextViewText(R.id.remoteview_notification_short_message, shortMessage);

        String channelId = remoteMessage.getData().get("id");
        // Messages without an id key all share the FadfedChannel channel; otherwise each id value
        // names its own channel.
        if (channelId == null) channelId = "FadfedChannel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContent(notificationLayout)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(shortMessage)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE));
        android.app.Notification notification = notificationBuilder.build();
        // bigContentView is set only on this object, which the Glide target reposts later; the
        // first post below builds a new notification from the builder.
        notification.bigContentView = notificationLayout;
        // When Glide delivers the bitmap, the target writes it into the icon view and reposts the
        // notification under the same ID as the one posted below.
        int notificationId = (int)(System.currentTimeMillis()/1000L);
        NotificationTarget target = new NotificationTarget(
                this, R.id.remoteview_notification_icon, notificationLayout, notification, notificationId);
        notificationTarget = target;
        // Glide's into() must be called on the main thread, and FCM calls onMessageReceived on a
        // background thread, so the load is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> GlideApp.with(getApplicationContext())
                .asBitmap()
                .load(remoteMessage.getData().get("image") == null ? " " : remoteMessage.getData().get("image"))
                .into(target));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // On API 26 and above a notification is only shown if its channel exists, so the channel
        // is created before notify. Creating a channel whose id already exists does not make a
        // second channel.
        createNotificationChannel(channelId);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void createNotificationChannel(String channelId) {
        // Channels exist only from API 26, so on older versions the builder's channel id is
        // ignored and nothing is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "FadfedChannel";
            String Description = "Fadfed Chat Messages";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(Description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Posts only when the chat activity is not in the foreground. It never calls notify itself;
     * the notification appears when the Glide target receives the bitmap and posts it.
     */
    private void showNotificationOld(RemoteMessage remoteMessage) {
        FadFedLog.d(TAG, "Message Notification Body: " + remoteMessage.getData());
        if(!chatActivityForeground){
            // the chat activity is not foreground, show a notification

            Log.i(TAG, "onMessageReceived: chat activity is not in foreground, show the notificaition");
            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
            notificationLayout.setImageViewResource(R.id.remoteview_notification_icon, R.mipmap.ic_launcher);

            String headline;
            if (remoteMessage.getData().get("name") == null) {
                headline = getResources().getString(R.string.notification_message);
            } else {
                headline = remoteMessage.getData().get("name") + " : ";
            }
            String shortMessage = remoteMessage.getData().get("content");
            notificationLayout.setTextViewText(R.id.remoteview_notification_headline, headline);
            notificationLayout.setTextViewText(R.id.remoteview_notification_short_message, shortMessage);

            // Unlike showNotificationNew, a missing id key is not replaced with a default channel
            // id.
            String CHANEL_ID = remoteMessage.getData().get("id");
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,  CHANEL_ID);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setChannelId(CHANEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentTitle(shortMessage);
            notificationBuilder.setContentText(headline);
            notificationBuilder.setContent(notificationLayout);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

            // Recreates the channel with high importance on each call.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel notificationChannel = new NotificationChannel(CHANEL_ID, "FadfedApp", NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationChannel.setDescription("Fadfed Chat App");
                notificationBuilder.setChannelId(CHANEL_ID);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
            }

            notificationBuilder.setContent(notificationLayout);
            NotificationTarget target = new NotificationTarget(
                    this, R.id.remoteview_notification_icon, notificationLayout, notificationBuilder.getNotification(), (int)System.currentTimeMillis());
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                // The version check runs inside the main-thread task, so on versions below
                // Lollipop the bitmap is never loaded and nothing is posted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    GlideApp.with(getApplicationContext())
                            .asBitmap()
                            .load(remoteMessage.getData().get("image") == null ? " " : remoteMessage.getData().get("image"))
                            .into(target);
                }
            });
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        FadFedLog.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, Bitmap icon) {

        // Stops here when GeneralUtils reports the home screen as visible, so the badge count is
        // not changed.
        if(GeneralUtils.isHomeScreenVisible())
            return;

        // The launcher badge is set to the count returned by GeneralUtils.updateBadgeCount; the
        // log line then reads the stored count back.
        ShortcutBadger.applyCount(this, GeneralUtils.updateBadgeCount(getApplicationContext(), false));
        FadFedLog.d("NOTIFICATION_LOG", GeneralUtils.getBadgeCount(getApplicationContext()) + " count in service");

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a second tap on the same
        // notification does not launch it again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // getIdentifier returns 0 when the package has no raw resource named notification; the URI
        // is still built from that 0.
        int resourceId = this.getResources().getIdentifier("notification", "raw", this.getPackageName());
        Uri defaultSoundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + resourceId);
        if(defaultSoundUri == null)
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "FadfedChannel")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(icon)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same seconds-based ID scheme as showNotificationNew, so notifications posted by
        // either method in the same second share an ID.
        notificationManager.notify((int)(System.currentTimeMillis()/1000L) /* ID of notification */, notificationBuilder.build());

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread that runs the Glide
     * task posted in showNotificationOld.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForegroundState foregroundState){
        this.chatActivityForeground = foregroundState.chatActivityForeground;
        this.homeActivityForeground = foregroundState.homeActivityForeground;
    }
}
