/*
 * Drives the call screen. It observes the peer's chat row and the report classes as LiveData tied
 * to the view's lifecycle owner. Chat actions run as fire-and-forget Completables on the IO
 * scheduler, writing the local database and sending matching websocket requests: logging a call,
 * sending or accepting a friend request, reporting and blocking, and leaving. attach hands the
 * view to the base class before the report-class query, which needs the view's lifecycle owner.
 */
package sa.briletor.fadfedapp.ui.call

import androidx.lifecycle.Observer
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.BlockUserRequest
import sa.briletor.fadfedapp.domain.LeaveRequest
import sa.briletor.fadfedapp.domain.ReportUserRequest
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.SendFriendRequest
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.getDeviceId

class CallPresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase
) : BasePresenter<CallView>(fadFedWebSocketService, fadFedDatabase) {

    override fun attach(view: CallView) {
        super.attach(view)
        getReportClasses()
    }

    /**
     * Null emissions, where no chat row exists for udid, are skipped, so the view only receives
     * existing chats.
     */
    fun getUserInfo(udid: String) {
        fadFedDatabase.chatDao().getChat(udid).observe(view.getLifeCycleOwner(), Observer {
            it?.let { view.onUserInfo(it) }
        })
    }

    /**
     * Inserts a "call" message with the duration, points the chat's last message at it, clears the
     * unread count and makes the chat visible. The four writes run in that order.
     */
    fun addCallMessage(content: String, udid: String, isIncoming: Boolean, duration: Long) {

        Completable.fromAction {
            val message = Message(
                generateRandomUUID(),
                System.currentTimeMillis(),
                getDeviceId(),
                udid,
                "",
                isIncoming,
                content,
                "call",
                duration = duration
            )
            fadFedDatabase.messageDao().insertMessage(message)
            fadFedDatabase.chatDao().updateLastMessage(udid, message.id, System.currentTimeMillis(), "")
            fadFedDatabase.chatDao().resetUnreadMessages(udid)
            fadFedDatabase.chatDao().updateVisibility(udid, true)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Reports and then blocks over the websocket, and removes local data for udid without waiting
     * for any server reply.
     */
    fun report(udid: String, chatId: String, reportClass: String) {
        fadFedWebSocketService.sendReportUserRequest(ReportUserRequest(udid, chatId, reportClass))
        fadFedWebSocketService.blockUser(BlockUserRequest(udid))

        //Delete from local db
        deleteChat(udid)
    }

    fun left() {

    }

    private fun getReportClasses() {
        fadFedDatabase.reportClassDao().getReportClasses().observe(view.getLifeCycleOwner(), Observer {
            view.onReportClasses(it)
        })
    }

    /**
     * The pending message's id is the current time as a string. The chat's last message is updated
     * with timestamp 0 and the chat is flagged as having sent a request. Only then is the request
     * sent, carrying the same id.
     */
    fun sendFriendRequest(udid: String) {
        Completable.fromAction {
            val message = Message(
                getCurrentTime().toString(),
                getCurrentTime(),
                getDeviceId(),
                udid,
                AckStatus.PENDING.value,
                false,
                "لقد استلمت طلب صداقة",
                "x/addreq"
            )
            fadFedDatabase.messageDao().insertMessage(message)
            fadFedDatabase.chatDao().updateLastMessage(
                message.to,
                message.id,
                0,
                ""
            )
            fadFedDatabase.chatDao().updateSentFriendRequest(message.to, true)
            fadFedWebSocketService.sendFriendRequest(SendFriendRequest(message.to, message.id))
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun acceptFriendRequest(udid: String) {

        Completable.fromAction {

            // If no stored friend request from udid exists, nothing changes. The view callback
            // below still fires, because it lies outside this Completable.
            val friendRequest = fadFedDatabase.messageDao().getFriendRequest(udid) ?: return@fromAction

            fadFedDatabase.chatDao().updateFriendshipStatus(udid, true)
            fadFedDatabase.chatDao().resetUnreadMessages(udid)

            // The ack carries the stored request's id. The local message is then rewritten as
            // accepted, with new text.
            fadFedWebSocketService.sendAck(SendAckRequest(friendRequest.id, AckStatus.ACCEPT.toString()))
            friendRequest.status = AckStatus.ACCEPT.toString()
            friendRequest.content = "تم قبول طلب الصداقة"
            fadFedDatabase.messageDao().update(friendRequest)

        }.subscribeOn(Schedulers.io())
            .subscribe()

        // Runs on the caller's thread right after subscribing, so it fires before the database and
        // ack work has finished.
        view.onFriendRequestAccepted()
    }

    /**
     * Sends the leave request for the chat id, then deletes the chat row.
     */
    fun leave(chat: Chat) {
        Completable.fromAction {
            fadFedWebSocketService.sendLeaveRequest(LeaveRequest(chat.id))
            fadFedDatabase.chatDao().delete(chat)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Messages exchanged with udid are deleted before the chat row itself.
     */
    private fun deleteChat(udid: String) {

        Completable.fromAction {
            fadFedDatabase.messageDao().deleteOldMessagesWithUser(udid)
            fadFedDatabase.chatDao().deleteChatByUdid(udid)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The subscription is kept in the base class's subscriptions. Every session update whose state
     * is "ready" tells the view to reconnect, on the main thread.
     */
    fun session() {
        subscriptions.add(
            fadFedWebSocketService.onSession()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    if (it.state == "ready") {
                        view.onReconnect()
                    }
                }
        )
    }
}
