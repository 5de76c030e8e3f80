/*
 * Callbacks BlockedNamePresenter invokes on the main thread after warn and matching-ack events.
 */
package sa.briletor.fadfedapp.ui.name_blocked

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.domain.WarnResponse

interface BlockedNameView : BaseView {
    fun onProfileUpdated()
    fun onWarn(warnResponse: WarnResponse?)
}
