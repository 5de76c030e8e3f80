/*
 * Turns profile-screen actions into socket requests and local database writes for one contact,
 * keyed by udid. Database work runs inside a Completable subscribed on the io scheduler and is not
 * waited on, so callers return at once and never see completion or errors. Report classes come
 * from an observable query bound to the attached view's lifecycle owner. The view must be attached
 * before getReportClasses is called, and results are pushed back through onReportClasses.
 */
package sa.briletor.fadfedapp.ui.new_chat.profile

import androidx.lifecycle.Observer
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.BlockUserRequest
import sa.briletor.fadfedapp.domain.NotifyOnlineRequest
import sa.briletor.fadfedapp.domain.RemoveFriendRequest
import sa.briletor.fadfedapp.domain.ReportUserRequest
import timber.log.Timber

class ProfilePresenter @Inject
constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase
) : BasePresenter<ProfileView>(fadFedWebSocketService, fadFedDatabase) {

    fun removeConversation(udid: String) {
        // The three writes run in this order in one action: messages with the user are deleted,
        // the chat's last-message fields are set to empty strings and zero, then its unread count
        // is reset, so the chat row itself remains.
        Completable.fromAction {
            this.fadFedDatabase.messageDao().deleteOldMessagesWithUser(udid)
            this.fadFedDatabase.chatDao().updateLastMessage(udid, "", 0, "")
            this.fadFedDatabase.chatDao().resetUnreadMessages(udid)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun getReportClasses() {
        fadFedDatabase.reportClassDao()
            .getReportClasses()
            .observe(view.getLifeCycleOwner(), object : Observer<List<ReportClass?>> {
                override fun onChanged(t: List<ReportClass?>) {
                    @Suppress("UNCHECKED_CAST")
                    view.onReportClasses(t as List<ReportClass>)
                }
            })
    }

    fun reportUser(udid: String, chatId: String, reportClass: String) {
        // Reporting sends three requests in a row for the same udid: the report, a block, then a
        // friend removal.
        fadFedWebSocketService.sendReportUserRequest(ReportUserRequest(udid, chatId, reportClass))
        fadFedWebSocketService.blockUser(BlockUserRequest(udid))
        fadFedWebSocketService.sendRemoveFriendRequest(RemoveFriendRequest(udid))
    }

    fun deleteChat(udid: String?) {
        Completable.fromAction {
            Timber.tag("ProfilePresenter").d("Deleting chat with udid %s", udid)
            fadFedDatabase.chatDao().deleteChatByUdid(udid!!)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun removeFriend(udid: String) {
        fadFedWebSocketService.sendRemoveFriendRequest(RemoveFriendRequest(udid))
    }

    fun sendNotifyOnline(udid: String, notifyOnline: Boolean) {
        fadFedWebSocketService.sendNotifyOnlineRequest(NotifyOnlineRequest(udid, notifyOnline))
    }
}
