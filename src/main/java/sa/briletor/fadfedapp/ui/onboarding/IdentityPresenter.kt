/*
 * Connects the identity screen to the web-socket service: it sends the profile and settings
 * requests and hands warn and ack events to the attached view on the main thread. Each profile
 * send gets a fresh id, and an ack is passed on only when its messageId equals the latest id, so
 * acknowledgements of earlier attempts are dropped.
 */
package sa.briletor.fadfedapp.ui.onboarding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.domain.SettingsRequest
import sa.briletor.fadfedapp.utils.generateRandomUUID

class IdentityPresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase
) : BasePresenter<IdentityView>(fadFedWebSocketService, fadFedDatabase) {

    /**
     * Id of the most recent profile request; the onAck filter reads it when each event arrives, so
     * a resend moves the filter to the new id.
     */
    private var id = generateRandomUUID()

    fun sendIdentificationMessage(name: String, gender: String, country: String): Boolean {
        // Generate new message ID to avoid collision
        id = generateRandomUUID()
        // Returns the service's result to the caller.
        return fadFedWebSocketService.updateProfile(
            ProfileRequest(
                name,
                name,
                gender,
                null,
                country,
                null,
                null,
                null,
                id
            )
        )
    }

    fun setLastSeenLocked(locked: Boolean) {
        fadFedWebSocketService.sendSettingsRequest(SettingsRequest(locked))
    }

    fun onWarn() {
        // Each call adds a new subscription; warn events are forwarded without any id check.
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
        subscriptions.add(
            fadFedWebSocketService.onAck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.messageId == id }
                .subscribe {
                    view.onAck(it)
                }
        )
    }

}
