/*
 * Sends a profile update carrying the chosen name and relays the server's warn and ack events to
 * the blocked-name screen. Each presenter instance creates one random id and attaches it to its
 * update request. onAck forwards only acks whose messageId equals that id, so acks for other
 * messages do not reach the view. Both listeners add their subscriptions to the inherited
 * subscriptions container and deliver results on the main thread.
 */
package sa.briletor.fadfedapp.ui.name_blocked

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.utils.generateRandomUUID

class BlockedNamePresenter @Inject constructor(
        fadFedWebSocketService: FadFedWebSocketService,
        fadFedDatabase: FadFedDatabase
) : BasePresenter<BlockedNameView>(fadFedWebSocketService, fadFedDatabase) {

    /**
     * Generated once per presenter, so every update sent by this instance carries the same id that
     * onAck matches against.
     */
    val id = generateRandomUUID()

    fun updateProfileInfo(name: String) {
        // The name fills both of the first two fields, all optional fields stay null, and the
        // instance id is passed last.
        fadFedWebSocketService.updateProfile(
                ProfileRequest(
                        name,
                        name,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        id
                )
        )
    }

    fun onWarn() {
        subscriptions.add(
                fadFedWebSocketService.onWarn()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.onWarn(it)
                        }
        )
    }

    fun onAck() {
        // An ack with any other messageId is dropped by the filter, so onProfileUpdated fires only
        // for this presenter's own request.
        subscriptions.add(
                fadFedWebSocketService.onAck()
                        .filter { it.messageId == id }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.onProfileUpdated()
                        }
        )
    }
}
