/*
 * Callbacks the call screen implements to receive presenter results, such as report classes, the
 * peer's chat row, an accepted friend request or reconnection.
 */
package sa.briletor.fadfedapp.ui.call

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.LeaveResponse

interface CallView : BaseView {
    fun onFriendRequestAccepted()
    fun onReportClasses(reportClasses: List<ReportClass>)
    fun onLeft(leaveResponse: LeaveResponse)
    fun onUserInfo(chat: Chat)
    fun onReconnect()
}
