/*
 * Carries out the player screen's message actions against the web-socket service and the local
 * database. The read ack goes straight to the service. The decrement and the destructive rewrite
 * run as fire-and-forget Completables on the io scheduler, with no result reported back.
 * getMessage turns changes to the stored row into the view's onWatchLimitEnded callback.
 */
package sa.briletor.fadfedapp.ui.video_player

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.SendAckRequest

class VideoPlayerPresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase
) :
    BasePresenter<VideoPlayerView>(fadFedWebSocketService, fadFedDatabase) {
    fun setMessageRead(messageId: String) {
        fadFedWebSocketService.sendAck(
            SendAckRequest(
                messageId,
                AckStatus.READ.value
            )
        )

    }

    fun updateWatchLimit(messageId: String) {
        Completable.fromAction {
            fadFedDatabase.messageDao().decrementWatchLimit(messageId)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun getMessage(messageId: String) {
        // The observer stays active for the view's lifecycle, so it checks the current row and
        // again after every decrement; a null row is ignored.
        fadFedDatabase.messageDao().getMessageById(messageId).observe(view.getLifeCycleOwner()) {
            if (it != null) {
                // Only exactly 0 ends playback, so a limit of 3 needs three decrements first.
                if (it.watchLimit == 0)
                    view.onWatchLimitEnded()
            }
        }
    }

    fun destructMessage(messageId: String) {
        // Replace the video with an info message once it has been watched
        Completable.fromAction {
            // The row is loaded and rewritten in place: source and path are cleared, the type
            // becomes info and the content becomes a fixed notice, so the chat shows a notice
            // instead of the video.
            val message = fadFedDatabase.messageDao().getMessageByIdSync(messageId)
            message.src = ""
            message.type = "info"
            message.localPath = ""
            message.content = "تمت مشاهدة الفيديو"
            fadFedDatabase.messageDao().update(message)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }
}
