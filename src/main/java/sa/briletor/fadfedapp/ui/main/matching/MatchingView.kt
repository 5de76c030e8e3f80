/*
 * Callbacks the matching presenter uses to report anonymous chats and block ends.
 */
package sa.briletor.fadfedapp.ui.main.matching

import sa.briletor.fadfedapp.base.BaseView

interface MatchingView:BaseView{
    fun onCheckActiveAnonymousConversation(exist:Boolean)
    fun onBlocked(blockEnd:Long)
}
