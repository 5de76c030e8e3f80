/*
 * Runs the checks behind the matching screen. It sends a test block request over the web socket
 * and watches status updates for a block that is still running. It also asks the local chat
 * database whether anonymous chats exist, or deletes them. Socket and database work runs on the io
 * scheduler, and results reach the view on the main thread. Long-lived streams go into the
 * subscriptions container inherited from BasePresenter.
 */
package sa.briletor.fadfedapp.ui.main.matching

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.TestBlockRequest
import sa.briletor.fadfedapp.utils.currentTime

class MatchingPresenter @Inject constructor(fadFedWebSocketService: FadFedWebSocketService, fadFedDatabase: FadFedDatabase) :
        BasePresenter<MatchingView>(fadFedWebSocketService, fadFedDatabase) {

    fun testBlock(){
        fadFedWebSocketService.sendTestBlockRequest(TestBlockRequest())
    }

    fun onStatus(){
        subscriptions.add(fadFedWebSocketService.onStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val blockEnd = it.blockEnd
                    // Only a block whose end is still later than currentTime reaches the view; a
                    // null or already passed end is ignored silently.
                    if (blockEnd != null && blockEnd > currentTime){
                        view.onBlocked(blockEnd)
                    }
                })
    }

    fun checkActiveAnonymousConversation() {
        subscriptions.add(
                Observable.fromCallable { fadFedDatabase.chatDao().getAnonChats() }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe { anonChats: Int? ->
                            view.onCheckActiveAnonymousConversation(anonChats == null || anonChats != 0)
                        })
    }

    fun deleteAnonConv() {
        // The delete runs on io with no result sent to the view.
        Completable.fromAction { fadFedDatabase.chatDao().deleteAnonChats() }.subscribeOn(Schedulers.io()).subscribe()
    }
}
