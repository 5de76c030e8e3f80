/*
 * Turns the premium visibility choice into a profile update sent through the web socket service
 * inherited from BasePresenter.
 */
package sa.briletor.fadfedapp.ui.main.settings.premium

import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.ProfileRequest

class PremiumSettingsPresenter
@Inject
constructor(
        fadFedWebSocketService: FadFedWebSocketService,
        fadFedDatabase: FadFedDatabase
) : BasePresenter<BaseView>(fadFedWebSocketService, fadFedDatabase) {

    fun updatePermiumVisibility(showPremium: Boolean) {
        // Only the sixth ProfileRequest argument carries a value; every other argument is passed
        // as null.
        fadFedWebSocketService.updateProfile(
                ProfileRequest(null, null, null, null, null, showPremium, null, null)
        )
    }
}
