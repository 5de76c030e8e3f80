/*
 * Callbacks the presenter makes to the identity screen: a warning about the submitted name, or an
 * acknowledgement of it.
 */
package sa.briletor.fadfedapp.ui.onboarding

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.domain.AckResponse
import sa.briletor.fadfedapp.domain.WarnResponse

interface IdentityView : BaseView {
    fun onWarn(warnResponse: WarnResponse?)
    fun onAck(ackResponse: AckResponse?)
}
