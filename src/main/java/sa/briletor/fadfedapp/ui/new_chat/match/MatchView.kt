/*
 * Callbacks MatchPresenter drives: match found, other user's data, chat saved, partner left and
 * session ready again.
 */
package sa.briletor.fadfedapp.ui.new_chat.match

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.domain.MatchedResponse
import sa.briletor.fadfedapp.domain.UserDataResponse

interface MatchView : BaseView {
    fun onMatched(matchedResponse: MatchedResponse)
    fun onUserData(user: UserDataResponse)
    fun chatCreated()
    fun left(chatId: String?)
    fun onReconnect()
}
