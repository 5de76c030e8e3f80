/*
 * Callback contract through which ProfilePresenter delivers loaded report classes.
 */
package sa.briletor.fadfedapp.ui.new_chat.profile

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.data.entity.ReportClass

interface ProfileView : BaseView {
    fun onReportClasses(reportClasses: List<ReportClass>)
}
