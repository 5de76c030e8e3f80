/*
 * Callbacks a chat screen implements to receive the chat, its messages, typing and leave events,
 * friend-request acceptance and chat deletion, plus the lists of report classes and block
 * patterns.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.domain.TypingResponse

interface ChatView : BaseView {
    fun onChat(chat: Chat)
    /**
     * Messages are delivered in batches as an array.
     */
    fun onMessages(messages: Array<Message>)
    fun onFriendRequestAccepted()
    fun onTyping(typingResponse: TypingResponse)
    fun onChatDeleted()
    fun onLeft(it: LeaveResponse)
    fun onReportClasses(it: List<ReportClass>)
    fun onBlockPatterns(it: List<BlockPattern>)
}
