/*
 * Runs random matching for text or voice chat. match() shows loading and sends a request built
 * from stored preferences and remote config. The session, matched, user-data and leave listeners
 * relay server events to the view on the main thread, and their subscriptions go into the
 * inherited subscriptions container. accept, leave and report only send requests over the
 * websocket. saveChat writes the chat to the database on the computation scheduler.
 */
package sa.briletor.fadfedapp.ui.new_chat.match

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.domain.AcceptConversationRequest
import sa.briletor.fadfedapp.domain.LeaveRequest
import sa.briletor.fadfedapp.domain.MatchRequest
import sa.briletor.fadfedapp.domain.ReportUserRequest
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

class MatchPresenter @Inject constructor(
        fadFedWebSocketService: FadFedWebSocketService,
        fadFedDatabase: FadFedDatabase,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BasePresenter<MatchView>(fadFedWebSocketService, fadFedDatabase) {

    fun match() {
        view.showLoading()
        val preferredGender = AppPreferences.preferredGender
        val selectedCountries = AppPreferences.selectedCountries
        // In text mode the remote config SEGMENT string is used. In voice mode the TWILIO flag
        // decides: for example, with chatModeText false and TWILIO true, segment is "TWILIO" and
        // service is "voice". With the flag false it falls back to SEGMENT.
        val segment =
                if (AppPreferences.chatModeText) firebaseRemoteConfig.getString("SEGMENT")
                else if (FirebaseRemoteConfig.getInstance().getBoolean("TWILIO")) "TWILIO"
                else firebaseRemoteConfig.getString("SEGMENT")
        // A null service marks a text match, and "voice" marks any other mode.
        val service = if (AppPreferences.chatModeText) null else "voice"
        fadFedWebSocketService.sendMatchRequest(
                MatchRequest("R", preferredGender, selectedCountries, segment, service)
        )
    }

    fun session() {
        subscriptions.add(
                fadFedWebSocketService.onSession()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe {
                            // Only the "ready" state triggers onReconnect; every other session
                            // state is ignored.
                            if (it.state == "ready") {
                                view.onReconnect()
                            }
                        }
        )
    }

    fun matched() {
        subscriptions.add(
                fadFedWebSocketService.onMatched()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Deleting old messages with the matched user is fire-and-forget on
                            // the computation scheduler and is not added to subscriptions.
                            // onMatched runs right away without waiting for it. A null udid is
                            // passed as an empty string.
                            Completable.fromAction {
                                val messageDao = fadFedDatabase.messageDao()
                                messageDao.deleteOldMessagesWithUser(it.udid ?: "")
                            }
                                    .subscribeOn(Schedulers.computation())
                                    .subscribe()
                            view.onMatched(it)
                        }
        )

        subscriptions.add(
                fadFedWebSocketService.onUserData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // User data flagged as the current user's own is skipped. A null or
                            // false mine value passes through, and only then is the loading shown
                            // by match() hidden.
                            if (it.mine == true) return@subscribe
                            view.onUserData(it)
                            view.hideLoading()
                        }
        )
    }

    fun accept(chatId: String?) {
        // A null chatId is sent as an empty string.
        fadFedWebSocketService.acceptRandomChat(AcceptConversationRequest(
                chatId = chatId ?: ""
        ))
    }

    fun left() {
        subscriptions.add(
                fadFedWebSocketService.onLeave()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.left(it.chatId)
                        }
        )
    }

    fun leave(chatId: String?) {
        // Unlike accept, the chatId goes into the request unchanged, null included.
        fadFedWebSocketService.sendLeaveRequest(LeaveRequest(chatId))
    }

    fun report(chatId: String?, udid: String?) {
        // The report class is always "badProfile". Null ids become empty strings.
        fadFedWebSocketService.sendReportUserRequest(ReportUserRequest(
                udid = udid ?: "",
                chatId = chatId ?: "",
                reportClass = "badProfile"
        ))
    }

    fun saveChat(chat: Chat?) {
        Completable
                .fromAction {
                    Timber
                            .tag("Insert Chat")
                            .d("$chat")
                    // With a null chat nothing is inserted and chatCreated is not called. When the
                    // chat is inserted, chatCreated runs on the computation thread, not the main
                    // thread.
                    chat?.let {
                        val chatDao = fadFedDatabase.chatDao()
                        val newId = chatDao.insertChat(it)
                        Timber.tag("Insert Chat").d("new id: $newId")
                        view.chatCreated()
                    }
                }
                .subscribeOn(Schedulers.computation())
                .subscribe()
    }
}
