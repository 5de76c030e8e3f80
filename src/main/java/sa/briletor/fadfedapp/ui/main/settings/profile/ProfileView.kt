/*
 * Callbacks the profile presenter uses to report update outcomes.
 */
package sa.briletor.fadfedapp.ui.main.settings.profile

import sa.briletor.fadfedapp.base.BaseView

interface ProfileView : BaseView {
    fun onProfilePictureUpdated(newUrl: String)
    fun onWarn()
    fun onProfileUpdated()
}
