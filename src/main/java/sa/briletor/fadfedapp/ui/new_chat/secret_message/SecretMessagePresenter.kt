/*
 * Turns the secret-message screen's events into database writes and socket sends. Database work
 * runs on the IO scheduler in fire-and-forget Completables, while screenshot notices and read
 * acknowledgements go straight to the web socket service.
 */
package sa.briletor.fadfedapp.ui.new_chat.secret_message

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.SendAckRequest

class SecretMessagePresenter @Inject constructor(fadFedWebSocketService: FadFedWebSocketService, fadFedDatabase: FadFedDatabase) : BasePresenter<SecretMessageView>(fadFedWebSocketService, fadFedDatabase) {

    fun destructMessage(messageId: String) {
        Completable.fromAction {
            // If the message is no longer in the database, nothing changes; otherwise its image
            // source and local path are cleared and it becomes an info entry with fixed text.
            val message = fadFedDatabase.messageDao().getMessageByIdSync(messageId) ?: return@fromAction
            message.src = ""
            message.type = "info"
            message.localPath = ""
            message.content = "تمت مشاهدة الصورة"
            fadFedDatabase.messageDao().update(message)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Stores the remaining seconds reported by each timer tick.
     */
    fun updateDuration(messageId: String, duration: Long) {
        Completable.fromAction {
            fadFedDatabase.messageDao().updateMessageDuration(messageId,duration)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun sendScreenshotMessage(message: Message) {
        fadFedWebSocketService.sendMessage(message)
    }

    fun setMessageRead(messageId: String) {
        fadFedWebSocketService.sendAck(SendAckRequest(messageId, AckStatus.READ.value))
    }
}
