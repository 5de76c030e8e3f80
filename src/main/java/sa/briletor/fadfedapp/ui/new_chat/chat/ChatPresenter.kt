/*
 * Connects a chat screen to three sources: the local database, a websocket service and an HTTP
 * upload API. Database reads are observed as LiveData tied to the view's lifecycle owner, while
 * websocket streams are Rx subscriptions kept in the shared subscriptions container. Writes run as
 * fire-and-forget Completables on background schedulers, so callers never wait for them. Media
 * messages are uploaded first and then passed to send with the returned public URL. Images in a
 * chat still inside its monitoring window are scored for NSFW content before upload.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.graphics.BitmapFactory

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.BlockUserRequest
import sa.briletor.fadfedapp.domain.LeaveRequest
import sa.briletor.fadfedapp.domain.RemoveMessageRequest
import sa.briletor.fadfedapp.domain.ReportUserRequest
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.SendFriendRequest
import sa.briletor.fadfedapp.domain.TypingRequest
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.NSFWDetector
import sa.briletor.fadfedapp.utils.currentTime
import sa.briletor.fadfedapp.utils.deviceId

import timber.log.Timber

/**
 * fadFedApiService is kept as a public property here; the websocket service and database go to
 * BasePresenter and are used below as fadFedWebSocketService and fadFedDatabase.
 */
class ChatPresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase,
    val fadFedApiService: FadFedApiService
) : BasePresenter<ChatView>(fadFedWebSocketService, fadFedDatabase) {

    /**
     * super.attach runs first because each observer started below reads view, and the LiveData
     * ones also read its lifecycle owner.
     */
    override fun attach(view: ChatView) {
        super.attach(view)
        getBlockPatterns()
        getReportClasses()
        left()
        typing()
    }

    fun getChat(udid: String) {
        // A null chat from the query is treated as the chat having been removed, so the view gets
        // onChatDeleted instead of onChat.
        fadFedDatabase.chatDao().getChat(udid).observe(view.getLifeCycleOwner(), {
            if (it != null) view.onChat(it)
            else view.onChatDeleted()
        })
    }

    fun getMessages(udid: String) {
        fadFedDatabase.messageDao().getChatMessages(udid).observe(view.getLifeCycleOwner(), {
            view.onMessages(it)
        })
    }

    fun send(message: Message) {
        // The status is decided on the calling thread from the websocket's boolean result: SENT
        // when sendMessage returned true, otherwise PENDING.
        message.status = if (fadFedWebSocketService.sendMessage(message)) AckStatus.SENT.value else AckStatus.PENDING.value
        // The writes run in order on the io scheduler: store the message, make it the chat's last
        // message with its timestamp and status, clear the unread count and mark the chat visible.
        Completable.fromAction {
            fadFedDatabase.messageDao().insertMessage(message)
            fadFedDatabase.chatDao().updateLastMessage(message.to, message.id, message.timestamp, message.status)
            fadFedDatabase.chatDao().resetUnreadMessages(message.to)
            fadFedDatabase.chatDao().updateVisibility(message.to, true)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun sendTyping(to: String) {
        fadFedWebSocketService.sendTyping(TypingRequest(to))
    }

    fun typing() {
        // Events are observed on the main thread because the callback calls into the view.
        subscriptions.add(fadFedWebSocketService.onTyping()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.onTyping(it)
            }
        )
    }

    fun leave(chat: Chat) {
        // The leave request goes out before the local chat row is deleted, and the delete runs on
        // the computation scheduler.
        fadFedWebSocketService.sendLeaveRequest(LeaveRequest(chat.id))
        Completable.fromAction {
            fadFedDatabase.chatDao().delete(chat)
        }.subscribeOn(Schedulers.computation()).subscribe()
    }

    fun left() {
        // Unlike typing, this stream has an error handler, which logs the failure.
        subscriptions.add(fadFedWebSocketService.onLeave()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.onLeft(it)
            }, {
                Timber.e(it)
            }))
    }


    /**
     * All steps run inside the background action, so the websocket request is sent on the io
     * thread only after the message, the chat's last message and the sentFriendRequest flag are
     * stored. Timestamp 0 and an empty status are written as the chat's last message.
     */
    fun sendFriendRequest(message: Message) {
        Completable.fromAction {
            fadFedDatabase.messageDao().insertMessage(message)
            fadFedDatabase.chatDao().updateLastMessage(message.to, message.id, 0, "")
            fadFedDatabase.chatDao().updateSentFriendRequest(message.to, true)
            fadFedWebSocketService.sendFriendRequest(
                SendFriendRequest(message.to, message.id)
            )
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun acceptFriendRequest(udid: String) {
        Completable.fromAction {
            // When no friend request is stored for this udid the action stops before any write or
            // ack. onFriendRequestAccepted below sits outside the Completable, so the view is
            // notified at once, before this background work finishes.
            val message = fadFedDatabase.messageDao().getFriendRequest(udid) ?: return@fromAction
            fadFedDatabase.chatDao().updateFriendshipStatus(udid, true)
            fadFedDatabase.chatDao().resetUnreadMessages(udid)
            fadFedWebSocketService.sendAck(
                SendAckRequest(message.id, AckStatus.ACCEPT.toString())
            )
            // The stored request message is turned into an accepted notice by changing its status
            // and replacing its content with a fixed text.
            message.status = AckStatus.ACCEPT.toString()
            message.content = "تم قبول طلب الصداقة"
            fadFedDatabase.messageDao().update(message)
        }.subscribeOn(Schedulers.io()).subscribe()
        view.onFriendRequestAccepted()
    }

    fun read(udid: String) {
        Completable.fromAction {
            fadFedDatabase.chatDao().resetUnreadMessages(udid)
            // Only incoming messages still at RECEIVED status are loaded; each one that passes the
            // filter is acked as READ over the websocket and then saved as READ.
            val messages = fadFedDatabase.messageDao().getIncomingMessageByStatusSync(udid, AckStatus.RECEIVED.toString())
            // Example: an image/jpeg with duration 5 is skipped, while one with duration 0 is
            // acked. A video/mp4 with watchLimit 0 is acked. Friend requests (x/addreq) are never
            // acked here.
            for (message in messages) {
                // Prevent sending ACK read if message was selfDestructible
                if (message.type != "x/addreq" &&
                    !(message.type == "image/jpeg" && message.duration != 0L) &&
                    !(message.type == "video/mp4" && message.watchLimit != 0)
                ) {
                    fadFedWebSocketService.sendAck(SendAckRequest(message.id, AckStatus.READ.toString()))
                    message.status = AckStatus.READ.toString()
                    fadFedDatabase.messageDao().update(message)
                }
            }
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun deleteChat(udid: String) {
        Completable.fromAction {
            // Messages with the user are removed before the chat row itself.
            fadFedDatabase.messageDao().deleteOldMessagesWithUser(udid)
            fadFedDatabase.chatDao().deleteChatByUdid(udid)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * A report sends the report, then blocks the user, then deletes the local chat and its
     * messages through deleteChat.
     */
    fun report(udid: String, chatId: String, reportClass: String) {
        fadFedWebSocketService.sendReportUserRequest(
            ReportUserRequest(
                udid, chatId, reportClass
            )
        )
        fadFedWebSocketService.blockUser(BlockUserRequest(udid))
        deleteChat(udid)
    }

    /**
     * Only udid and chatId are required; every other field defaults to null and is passed to the
     * request by name.
     */
    fun selfReport(
        udid: String,
        chatId: String,
        subject: String? = null,
        ref: String? = null,
        link: String? = null,
        content: String? = null,
        n: Int? = null
    ) {
        fadFedWebSocketService.sendReportUserRequest(
            ReportUserRequest(udid, chatId, subject = subject, ref = ref, link = link, content = content, n = n)
        )
    }

    fun getReportClasses() {
        fadFedDatabase.reportClassDao().getReportClasses().observe(view.getLifeCycleOwner(), {
            view.onReportClasses(it)
        })
    }

    fun getBlockPatterns() {
        fadFedDatabase.blockPatternDao().getBlockPatterns().observe(view.getLifeCycleOwner(), {
            view.onBlockPatterns(it)
        })
    }

    fun sendMediaMessage(file: File, message: Message, chat: Chat? = null) {
        Completable.fromAction {
            // This PENDING update runs on io and is not awaited, so the upload below starts
            // without waiting for it.
            message.status = AckStatus.PENDING.value
            fadFedDatabase.messageDao().update(message)
        }.subscribeOn(Schedulers.io()).subscribe()
        // The part's media type comes from message.type, and the file goes in the form field
        // "data".
        val requestFile: RequestBody = file.asRequestBody(message.type.toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData(
            "data", file.name, requestFile
        )
        // Images sent within the monitoring window of a new chat are checked for NSFW content
        if (chat != null && message.type == "image/jpeg" && currentTime - chat.createdAt < AppPreferences.monitoringWindow) {
            // The bitmap is decoded from message.localPath, not from the file argument.
            val bitmap = BitmapFactory.decodeFile(message.localPath)
            // The NSFW threshold is 0.6, and the score is sent with the upload as a string.
            NSFWDetector.isNSFW(bitmap, .6f) { isNsfw, score, _ ->
                Timber.d("IsNSFW: %s %s", isNsfw, score)
                subscriptions.add(fadFedApiService.upload(body, message.to, score.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ res ->
                        message.src = res.publicUrl
                        // send runs after a successful upload so the outgoing message carries the
                        // public URL. A flagged image is then reported with this device's id, the
                        // chat id, the message id and that URL.
                        send(message)
                        if (isNsfw) {
                            Timber.d("Reporting NSFW message: $message")
                            selfReport(deviceId, chat.id, "image", message.id, message.src)
                        }
                    }, {
                        Timber.e(it)
                        // On upload failure the message is stored with ERROR status through
                        // insertMessage.
                        message.status = AckStatus.ERROR.value
                        fadFedDatabase.messageDao().insertMessage(message)
                    })
                )
            }
        } else {
            subscriptions.add(fadFedApiService.upload(body, message.to)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    message.src = res.publicUrl
                    send(message)
                }, {
                    Timber.e(it)
                    message.status = AckStatus.ERROR.value
                    fadFedDatabase.messageDao().insertMessage(message)
                })
            )
        }
    }

    /**
     * If no message has this id, nothing changes. Otherwise the message keeps its row but loses
     * its source and local path, becomes type info and gets a fixed text.
     */
    fun destructMessage(messageId: String) {
        Completable.fromAction {
            val message = fadFedDatabase.messageDao().getMessageByIdSync(messageId) ?: return@fromAction
            message.src = ""
            message.type = "info"
            message.localPath = ""
            message.content = "تمت مشاهدة الصورة"
            fadFedDatabase.messageDao().update(message)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * The local row is deleted first; a remove request with the message id and recipient goes out
     * only when forEveryone is true.
     */
    fun deleteMessage(message: Message, forEveryone: Boolean) {
        Completable.fromAction {
            fadFedDatabase.messageDao().deleteMessageById(message.id)
            if (forEveryone) {
                fadFedWebSocketService.sendRemoveMessageRequest(RemoveMessageRequest(message.id, message.to))
            }
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun userLeft(chat: Chat) {
        Completable.fromAction {
            // The left flag is set only for chats that are not marked as friends; the result of
            // getChatByIdSync is used without a null check.
            if (!fadFedDatabase.chatDao().getChatByIdSync(chat.id).friends) {
                fadFedDatabase.chatDao().updateLeft(chat.id, true)
            }
        }
            .subscribeOn(Schedulers.computation())
            .subscribe()
    }
}
