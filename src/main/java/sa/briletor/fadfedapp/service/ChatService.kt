/*
 * Keeps the app's local state in step with a chat WebSocket connection and retries outgoing
 * messages that have not been acknowledged. On construction it injects its database and socket
 * service, then subscribes to each kind of server event, and most handlers write what they receive
 * into the Room-style DAOs or AppPreferences. When the session reports "ready", it asks the server
 * for contacts, report classes, block patterns, status, profile and config, and the matching
 * listeners store each reply. Other screens see changes through local broadcasts and through
 * shared companion fields such as connected and the ICE server lists. A single instance is meant
 * to be obtained through getInstance, which runs all of these subscriptions once.
 */
package sa.briletor.fadfedapp.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request

import com.tinder.scarlet.WebSocket

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import org.webrtc.PeerConnection

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckResponse
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.BlockPatternsRequest
import sa.briletor.fadfedapp.domain.IceServers
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.domain.RefreshRequest
import sa.briletor.fadfedapp.domain.ReportClassesRequest
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.SessionResponse
import sa.briletor.fadfedapp.domain.StatusResponse
import sa.briletor.fadfedapp.domain.SyncConfigRequest
import sa.briletor.fadfedapp.domain.SyncProfileRequest
import sa.briletor.fadfedapp.domain.SyncStatusRequest
import sa.briletor.fadfedapp.domain.UpdateFireBaseIdRequest
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.domain.UserRemovedResponse
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.ui.call.CallActivity
import sa.briletor.fadfedapp.ui.call.CallService
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.RetryAgent
import sa.briletor.fadfedapp.utils.getFilePath
import sa.briletor.fadfedapp.utils.sendNotifcation

import timber.log.Timber

/**
 * Service that owns every socket subscription and the retry timer; the context passed in must
 * implement FadFedComponent.ComponentProvider, or the cast in init throws before any listener
 * starts.
 */
class ChatService(val context: Context) {

    /**
     * Id of the high-importance notification channel registered in createNotificationChannel.
     */
    private val CHANNEL_ID = "FADFED_CHAT";
    /**
     * In-memory copy of the block patterns; it stays an empty list until the first block-patterns
     * response replaces it through setBlockPatterns.
     */
    private var blockPatterns: List<BlockPattern> = ArrayList();

    fun getBlockPatterns(): List<BlockPattern> {
        return blockPatterns;
    }

    fun setBlockPatterns(blockPatterns: List<BlockPattern>) {
        this.blockPatterns = blockPatterns;
    }

    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService

    val subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Built before the init block runs, because fields are initialised in declaration order, so
     * retryAgent.start() in init sees a ready object; each tick works on the io scheduler and
     * reads fadFedDatabase lazily, which is safe only because injection happens before start.
     */
    private val retryAgent: RetryAgent = RetryAgent(object : RetryAgent.OnTickListener {
        override fun onTick() {
            Completable.fromAction {
                // Only outgoing messages still PENDING are picked up, so a message that was marked
                // SENT, ERROR or acknowledged drops out of later ticks.
                val messages = fadFedDatabase.messageDao().getOutcomingMessageByStatus(AckStatus.PENDING.value)
                messages.forEach { message ->
                    if (arrayOf("message", "x/addreq", "gif").contains(message.type)) {
                        // With retries starting at 0, the first tick sends and sets retries to 1,
                        // the second sends again and sets it to 2, and the third marks the message
                        // ERROR. A send that returns true moves the status to SENT, and that
                        // message is skipped afterwards.
                        if (message.retries < 2) {
                            val success = fadFedWebSocketService.sendMessage(message);
                            if (success)
                                message.status = AckStatus.SENT.value
                            message.retries++;
                        } else {
                            message.status = AckStatus.ERROR.value
                        }
                        // The row is written back on every pass, so both the retry count and an
                        // ERROR status persist across restarts.
                        fadFedDatabase.messageDao().update(message)
                    }
                }
            }
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

    })

    /**
     * Injection has to come first, because every startListening method dereferences the lateinit
     * socket service and database immediately.
     */
    init {
        Timber.tag("ChatService").d("starting fadfed service")
        (context as FadFedComponent.ComponentProvider).fadFedComponent.inject(this)

        createNotificationChannel()
        startListeningForConnectionStatus()
        startListeningForSession()
        startListeningForStatus()
        startListeningForIceServers()
        startListeningForReportClasses()
        startListeningForBlockPatterns()
        startListeningForMessages()
        startListningForContactListUpdates()
        startListeningForCalls()
        startListeningForAck()
        startListeningForLeave()
        startListeningForRemoveMessage()
        // Retry agent resends PENDING messages in case no ACK is received
        retryAgent.start()
        Timber.tag("ChatService").d("Initialized")
    }

    /**
     * Only a failed connection is acted on; the flag is set back to true only when a session
     * reports "ready".
     */
    private fun startListeningForConnectionStatus() {
        subscriptions.add(
                fadFedWebSocketService.onConnectionOpened()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it is WebSocket.Event.OnConnectionFailed) {
                                Timber.tag("Socket Disconnected").d("$it")
                                connected = false;
                            }
                        }
        )
    }

    /**
     * Each incoming call starts CallActivity from the io thread with FLAG_ACTIVITY_NEW_TASK, which
     * a non-Activity context requires.
     */
    private fun startListeningForCalls() {
        subscriptions.add(
                fadFedWebSocketService.onCall()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe { resp ->
                            val intent: Intent = Intent(context, CallActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // A null caller id is looked up as the empty string, so no chat is
                            // found and the call is treated as anonymous.
                            val chat = fadFedDatabase.chatDao().getChatSync(resp.by ?: "")
                            FirebaseCrashlytics.getInstance().log("ChatService: received call $resp")
                            intent.putExtra("udid", resp.by)
                            intent.putExtra("isIncoming", true)
                            // A caller counts as anonymous unless a stored chat marks them as a
                            // friend.
                            if (chat != null)
                                intent.putExtra("isAnon", !chat.friends)
                            else
                                intent.putExtra("isAnon", true)
                            context.startActivity(intent);
                        }
        )
    }

    /**
     * Each field of a status update is optional, and a null value leaves the stored preference
     * unchanged.
     */
    private fun startListeningForStatus() {
        subscriptions.add(fadFedWebSocketService.onStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { resp: StatusResponse ->
                    if (resp.blockEnd != null) {
                        AppPreferences.blockEnd = resp.blockEnd
                    }
                    // The "diamonds-updated" broadcast is sent only when the coin count actually
                    // differs from the stored one, so repeated identical updates do not notify
                    // listeners again.
                    if (resp.coins != null && resp.coins != AppPreferences.diamonds) {
                        AppPreferences.diamonds = resp.coins
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("diamonds-updated"))
                    }
                    if (resp.cost != null) {
                        AppPreferences.cost = resp.cost
                    }
                    if (resp.monitoringWindow != null) {
                        // The stored value is 1000 times the received number, for example 30
                        // becomes 30000.
                        AppPreferences.monitoringWindow = 1000 * resp.monitoringWindow!!
                    }
                    // Bad-name and bad-image alerts are suppressed until isNotFirstRun is true; a
                    // false or null badName never clears nameBlocked here.
                    if (resp.badName == true && AppPreferences.isNotFirstRun == true) {
                        AppPreferences.nameBlocked = resp.badName
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("bad_name"))
                    }
                    if (resp.badImage == true && AppPreferences.isNotFirstRun == true) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("bad_image"))
                    }
                    if (resp.premium != null) {
                        AppPreferences.premium = resp.premium
                        // Losing premium clears the selected countries, subscription type and
                        // expiry, while gaining or keeping it copies the product id and expiry
                        // from the same response.
                        if (resp.premium == false) {
                            AppPreferences.selectedCountries = ArrayList()
                            AppPreferences.subscriptionType = null;
                            AppPreferences.premiumExpiry = null;
                        } else {
                            AppPreferences.subscriptionType = resp.productId;
                            AppPreferences.premiumExpiry = resp.premiumExpiry;
                        }
                    }
                })
    }

    /**
     * Both ICE server lists are kept in companion fields, so they outlive this instance's
     * subscriptions and are replaced wholesale by each new response.
     */
    private fun startListeningForIceServers() {
        subscriptions.add(fadFedWebSocketService.onIceServers()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    iceServers = it;
                })
        subscriptions.add(fadFedWebSocketService.onTwilioIceServers()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    twilioIceServers = it.twilioIceServers;
                })
    }

    private fun startListeningForRemoveMessage() {
        subscriptions.add(fadFedWebSocketService.onMessageRemoveResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    fadFedDatabase.messageDao().deleteMessageById(it.messageId);
                })
    }

    /**
     * Fetches the FCM token asynchronously and forwards it over the socket; a failed task or a
     * null token is dropped without retry or log.
     */
    private fun updateFireBaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful()) {
                return@OnCompleteListener
            }
            if (task.getResult() != null) {
                fadFedWebSocketService.sendUpdateFirebaseRequest(UpdateFireBaseIdRequest(task.getResult()))
                Timber.d("Updated fcm token: " + task.getResult())
            }
        })
    }

    /**
     * Only a "ready" session triggers work: it marks the socket connected, pushes the FCM token
     * and requests a contact refresh, then sends the remaining sync requests from a separate io
     * task. Each versioned request carries the locally stored version, which the matching response
     * listener overwrites.
     */
    private fun startListeningForSession() {
        subscriptions.add(fadFedWebSocketService.onSession()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe { resp: SessionResponse ->
                    if (resp.state == "ready") {
                        connected = true
                        updateFireBaseToken()
                        fadFedWebSocketService.sendRefreshRequest(RefreshRequest(AppPreferences.contactsVersion))
                        Completable.fromAction {
                            fadFedWebSocketService.sendReportClassesRequest(ReportClassesRequest(AppPreferences.reportClassesVersion));
                            fadFedWebSocketService.sendBlockPatternsRequest(BlockPatternsRequest(AppPreferences.blockPatternsVersion));
                            fadFedWebSocketService.sendSyncStatus(SyncStatusRequest())
                            fadFedWebSocketService.sendSyncProfile(SyncProfileRequest())
                            fadFedWebSocketService.sendSyncConfig(SyncConfigRequest())
                            // The Twilio sync is sent only when the remote-config flag TWILIO is
                            // true; its reply arrives through onTwilioIceServers.
                            if (FirebaseRemoteConfig.getInstance().getBoolean("TWILIO")) {
                                Timber.d("TWILIO remote config is enabled for this user, syncing TWILIO config with backend");
                                fadFedWebSocketService.sendSyncTwilio();
                            } else {
                                Timber.d("TWILIO remote config is disabled for this user.");
                            }
                        }.subscribeOn(Schedulers.io())
                                .subscribe()
                    }
                })
    }

    private fun startListningForContactListUpdates() {
        subscriptions.add(fadFedWebSocketService.onContactListUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { contactListResponse ->
                    Timber.tag("ChatService").d("Received Contact List update: $contactListResponse")
                    // Each entry is either a full user record, which upserts the chat, or a
                    // removal notice, which only flags an existing chat.
                    contactListResponse.contact.forEach { userChanged ->
                        var chat: Chat? = fadFedDatabase.chatDao().getChatSync(userChanged.udid)
                        if (userChanged is UserDataResponse) {
                            if (chat == null) {
                                // A contact with no local chat gets a new row with an empty second
                                // field that stays hidden (visible = false) until a message makes
                                // it visible.
                                chat = Chat(
                                        userChanged.udid,
                                        "",
                                        userChanged.isPremium ?: false,
                                        true,
                                        userChanged.username,
                                        userChanged.name,
                                        userChanged.gender,
                                        userChanged.image
                                )
                                chat.visible = false;
                            }
                            chat.name = userChanged.name;
                            chat.username = userChanged.username;
                            chat.image = userChanged.image;
                            chat.gender = userChanged.gender;
                            chat.premium = userChanged.isPremium ?: false
                            chat.showPremium = userChanged.showPremium ?: true
                            chat.showOnline = userChanged.showOnline;
                            chat.friends = true // a contact is a friend, though the row read may predate the acceptance
                            fadFedDatabase.chatDao().insertChat(chat);
                        } else if (userChanged is UserRemovedResponse) {
                            // Removal notices for unknown users are ignored; a null removed value
                            // is stored as false.
                            if (chat != null) {
                                chat.removed = userChanged.removed ?: false
                                fadFedDatabase.chatDao().update(chat)
                            }
                        }
                    }
                    // The version is saved only after every entry has been processed, so the next
                    // refresh request reports the version of a fully applied list.
                    AppPreferences.contactsVersion = contactListResponse.version;
                })

        subscriptions.add(fadFedWebSocketService.onUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { resp ->
                    Timber.tag("OnUserData").d(resp.toString())
                    // Profile updates apply only to chats already stored; unlike the contact-list
                    // path, they leave showOnline and friends untouched.
                    val chat = fadFedDatabase.chatDao().getChatSync(resp.udid)
                    if (chat != null) {
                        chat.name = resp.name;
                        chat.username = resp.username;
                        chat.gender = resp.gender;
                        chat.image = resp.image;
                        chat.premium = resp.isPremium ?: false
                        chat.showPremium = resp.showPremium ?: true
                        fadFedDatabase.chatDao().update(chat)
                    }
                })

        subscriptions.add(fadFedWebSocketService.onStatusUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    Timber.d("OnStatusUpdate")
                    val statusList = it.statusList
                    statusList.forEach { onlineStatus ->
                        fadFedDatabase.chatDao().updateOnlineStatus(onlineStatus.udid ?: "", onlineStatus.online, onlineStatus.lastSeen)
                    }
                })
        // Second observer on the same user-data stream, run on the main thread: when the record is
        // the user's own and has a blank gender, it sends a profile update setting gender to "m".
        subscriptions.add(fadFedWebSocketService.onUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.mine == true) {
                        if (it.gender.isNullOrBlank()) {
                            fadFedWebSocketService.updateProfile(ProfileRequest(gender = "m"));
                        }
                    }
                })
    }

    private fun startListeningForReportClasses() {
        subscriptions.add(fadFedWebSocketService.onReportClassesResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    Timber.tag("ReportClass").d(it.toString())
                    // The version is stored before the insert, so if the insert throws, the next
                    // sync still reports the new version.
                    AppPreferences.reportClassesVersion = it.version;
                    fadFedDatabase.reportClassDao().insert(it.reportClasses);
                })
    }

    private fun startListeningForBlockPatterns() {
        subscriptions.add(fadFedWebSocketService.onBlockPatternsResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    Timber.tag("BlockPatterns").d(it.toString())
                    AppPreferences.blockPatternsVersion = it.version;
                    fadFedDatabase.blockPatternDao().insert(it.blockPatterns);
                    // Besides persisting the patterns, this refreshes the in-memory list returned
                    // by getBlockPatterns.
                    this.setBlockPatterns(it.blockPatterns);
                })
    }

    private fun startListeningForMessages() {
        subscriptions.add(fadFedWebSocketService.onMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        { message: Message ->
                            Timber.tag("ChatService").d("received message");
                            // Warning messages only fire a local broadcast; they are neither
                            // acknowledged nor stored.
                            if (message.type == "warning") {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("warning"));
                                return@subscribe;
                            }
                            val chat = fadFedDatabase.chatDao().getChatSync(message.udid);
                            // Messages from a user with no local chat are dropped before any ACK
                            // is sent.
                            if (chat == null) return@subscribe;
                            // The ACK goes out before the duplicate friend-request check, so a
                            // dropped duplicate is still acknowledged and the sender stops
                            // retrying it.
                            fadFedWebSocketService.sendAck(SendAckRequest(message.id, AckStatus.RECEIVED.toString()))

                            if (message.type == "x/addreq") {
                                /*
                                If already friends, or a friend request was
                                already sent or received, the request is a
                                duplicate. Drop it
                                 */
                                if (chat.friends || chat.sentFriendRequest || chat.receivedFriendRequest) return@subscribe;
                                fadFedDatabase.chatDao().updateReceivedFriendRequest(message.udid, true);
                                // If the requester is the peer of the current call, the call UI is
                                // told through a "CallEvent" broadcast with event "request".
                                if (CallService.udid == message.udid) {
                                    val localBroadcast =
                                        LocalBroadcastManager.getInstance(context)
                                    val cIntent = Intent("CallEvent").apply {
                                        putExtra("event", "request")
                                    }
                                    localBroadcast.sendBroadcast(cIntent)
                                }
                            }
                            if (message.type == "gif") {
                                // GIFs are not downloaded; their remote source is used directly as
                                // the local path.
                                message.localPath = message.src;
                            }
                            // Media messages have their text replaced with a localised label, for
                            // example an "image/jpeg" message shows the image string, so chat
                            // previews and notifications have readable text.
                            message.content = when (message.type){
                                "video/mp4" -> context.getString(R.string.video)
                                "audio/mp4" -> context.getString(R.string.voice_note)
                                "image/jpeg" -> context.getString(R.string.image)
                                "gif" -> context.getString(R.string.gif)
                                else -> message.content
                            }
                            fadFedDatabase.messageDao().insertMessage(message);
                            // The empty last argument is passed as a fixed value for every
                            // incoming message; visibility is set to true so a chat created hidden
                            // from the contact list appears once it receives a message.
                            fadFedDatabase.chatDao().updateLastMessage(message.udid, message.id, message.timestamp, "");
                            fadFedDatabase.chatDao().updateVisibility(message.udid, true)
                            // The unread list is read after the insert, so it includes the message
                            // just stored and is passed to the notification.
                            val unreadMessages = fadFedDatabase.messageDao().getIncomingMessageByStatusSync(message.udid, AckStatus.RECEIVED.value)
                            // Only image, voice and video messages are fetched; each download's
                            // result is handled by its own DownloadService listener.
                            if (arrayOf("image/jpeg", "audio/mp4", "video/mp4").contains(message.type)) {
                                startDownloading(message);
                            }
                            sendNotifcation(context, message, chat, unreadMessages);
                        },
                        { e -> Timber.tag("ChatService").e("Failed to insert message $e") }
                ))
    }
    /**
     * Downloads the message's media to the path from getFilePath, attaching a DownloadService
     * listener for this message. If enqueueing fails, that listener is removed so it does not
     * linger on the shared Fetch instance.
     */
    private fun startDownloading(message: Message) {
        Timber.d("Start downloading file from: ${message.src}");
        val fetchConfiguration =
                FetchConfiguration.Builder(context)
                        .build()
        val fetch = Fetch.getInstance(fetchConfiguration);
        val request = Request(message.src, getFilePath(context, message))
        val fetchListener = DownloadService(message, fadFedDatabase, fetch)
        fetch.addListener(fetchListener)
        fetch.enqueue(request, { updatedRequest ->
            Timber.d("enqueued file for download: ${updatedRequest.file} from ${updatedRequest.url}")
        }, { error ->
            fetch.removeListener(fetchListener)
            Timber.e("Error enqueing file ${request.file} reason: $error")
        });
    }

    /**
     * Maps server acknowledgements onto stored message status; ACKs without a message id, or for
     * messages not stored locally, are ignored.
     */
    private fun startListeningForAck() {
        subscriptions.add(fadFedWebSocketService.onAck()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { ackResponse: AckResponse ->
                    if (ackResponse.messageId != null) {
                        val message: Message? = fadFedDatabase.messageDao().getMessageByIdSync(ackResponse.messageId);
                        if (message != null) {
                            // A status of "read" becomes READ and an accept becomes ACCEPT, with
                            // side effects, while any other status is recorded as RECEIVED.
                            message.status = when (ackResponse.status){
                                "read" -> AckStatus.READ.value
                                // An accepted friend request marks the chat as friends, allows the
                                // NPS prompt, rewrites the request message with a fixed Arabic
                                // notice and, if the peer is on the current call, broadcasts
                                // "CallEvent" with event "accept".
                                AckStatus.ACCEPT.value -> {
                                    AppPreferences.canShowNps = true
                                    message.content = "تم قبول طلب الصداقة"
                                    fadFedDatabase.chatDao().updateFriendshipStatus(message.to ,true);
                                    if (CallService.udid == message.to) {
                                        val localBroadcast =
                                            LocalBroadcastManager.getInstance(context)
                                        val cIntent = Intent("CallEvent").apply {
                                            putExtra("event", "accept")
                                        }
                                        localBroadcast.sendBroadcast(cIntent)
                                    }
                                    AckStatus.ACCEPT.value
                                }
                                else -> AckStatus.RECEIVED.value
                            }
                            fadFedDatabase.messageDao().updateMessageStatus(ackResponse.messageId, message.status);
                            // Outgoing messages are keyed by their recipient, so message.to
                            // identifies the chat whose last-message status changes.
                            fadFedDatabase.chatDao().updateLastMessageStatus(message.to, message.status);
                            // For a video with a watch limit, each read ACK is echoed back as READ
                            // and the limit is decremented. With a limit of 2, the first read
                            // leaves it at 1; when the next read arrives with the loaded value at
                            // 1, the message is turned into an info notice.
                            if (message.type.contains("video") && message.watchLimit != 0 && ackResponse.status == AckStatus.READ.value) {
                                val watchLimit = message.watchLimit;
                                fadFedWebSocketService.sendAck(SendAckRequest(message.id, AckStatus.READ.value));
                                fadFedDatabase.messageDao().decrementWatchLimit(message.id);
                                if (watchLimit == 1) {
                                    message.type = "info";
                                    message.content = "تمت مشاهدة الفيديو";
                                    fadFedDatabase.messageDao().update(message);
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Marks a non-friend chat as left when the other user leaves, after a two-second pause that
     * blocks this subscription's io thread; friends' chats are never marked.
     */
    private fun startListeningForLeave() {
        subscriptions.add(fadFedWebSocketService.onLeave()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe { leaveResponse: LeaveResponse ->
                    Thread.sleep(2000)
                    // A null chat id is looked up and updated as the empty string.
                    val chat = fadFedDatabase.chatDao().getChatByIdSync(leaveResponse.chatId ?: "");
                    if (chat != null)
                        if(!chat.friends){
                            Timber.tag("socket userLeft").d("UserLeft inside chatService")
                            fadFedDatabase.chatDao().updateLeft(leaveResponse.chatId ?: "", true);
                        }
                })
    }

    /**
     * Registers the chat notification channel on API 26 and above, where channels are required;
     * Android treats a repeat call with the same id as an update rather than creating a duplicate.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: String = context.getString(R.string.channel_name)
            val description: String = context.getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description
            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        /**
         * Process-wide state shared with other components: the connection flag and ICE lists are
         * written from socket callbacks and read elsewhere without locking.
         */
        var connected: Boolean = false;
        var iceServers: IceServers? = null;
        var twilioIceServers: List<PeerConnection.IceServer>? = null;
        var instance: ChatService? = null;
        /**
         * The first call constructs the service, which runs the init block and all subscriptions;
         * later calls return that instance and ignore the context argument.
         */
        fun getInstance(context: Context): ChatService {
            if (instance == null) {
                instance = ChatService(context);
            }
            return instance!!;
        }
    }
}
