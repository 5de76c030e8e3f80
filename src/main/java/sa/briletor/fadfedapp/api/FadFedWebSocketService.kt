/*
 * Declares the chat socket protocol for Scarlet, which turns each method into either a stream of
 * incoming messages or a call that sends one. Receive methods give Flowables of decoded frames for
 * user data, contacts, online status, messages, friend requests, matching, warnings and
 * acknowledgements. Send methods serialize a request object and put it on the socket. Call
 * signalling is split into paired methods: sendCall, sendSDP, sendICE, sendAnswer and sendHangup
 * go out, and onCall, onSDP, onICE, onAnswer and onHangup come in. onIceServers and
 * onTwilioIceServers deliver ICE server lists.
 */
package sa.briletor.fadfedapp.api

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AcceptConversationRequest
import sa.briletor.fadfedapp.domain.AckResponse
import sa.briletor.fadfedapp.domain.AnswerRequest
import sa.briletor.fadfedapp.domain.AnswerResponse
import sa.briletor.fadfedapp.domain.BlockPatternsRequest
import sa.briletor.fadfedapp.domain.BlockPatternsResponse
import sa.briletor.fadfedapp.domain.BlockUserRequest
import sa.briletor.fadfedapp.domain.CallRequest
import sa.briletor.fadfedapp.domain.CallResponse
import sa.briletor.fadfedapp.domain.ContactListResponse
import sa.briletor.fadfedapp.domain.DataReqResponse
import sa.briletor.fadfedapp.domain.DataRequest
import sa.briletor.fadfedapp.domain.FriendRequestResponse
import sa.briletor.fadfedapp.domain.HangupRequest
import sa.briletor.fadfedapp.domain.HangupResponse
import sa.briletor.fadfedapp.domain.ICERequest
import sa.briletor.fadfedapp.domain.ICEResponse
import sa.briletor.fadfedapp.domain.IceServers
import sa.briletor.fadfedapp.domain.LeaveRequest
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.domain.MatchRequest
import sa.briletor.fadfedapp.domain.MatchedResponse
import sa.briletor.fadfedapp.domain.NotifyOnlineRequest
import sa.briletor.fadfedapp.domain.OnlineStatusListResponse
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.domain.RefreshRequest
import sa.briletor.fadfedapp.domain.RemoveFriendRequest
import sa.briletor.fadfedapp.domain.RemoveMessageRequest
import sa.briletor.fadfedapp.domain.RemoveMessageResponse
import sa.briletor.fadfedapp.domain.RemoveUserRequest
import sa.briletor.fadfedapp.domain.ReportClassesRequest
import sa.briletor.fadfedapp.domain.ReportClassesResponse
import sa.briletor.fadfedapp.domain.ReportUserRequest
import sa.briletor.fadfedapp.domain.ResetUserRequest
import sa.briletor.fadfedapp.domain.SDPRequest
import sa.briletor.fadfedapp.domain.SDPResponse
import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.domain.SendFriendRequest
import sa.briletor.fadfedapp.domain.SessionResponse
import sa.briletor.fadfedapp.domain.SettingsRequest
import sa.briletor.fadfedapp.domain.StatusResponse
import sa.briletor.fadfedapp.domain.SyncConfigRequest
import sa.briletor.fadfedapp.domain.SyncProfileRequest
import sa.briletor.fadfedapp.domain.SyncStatusRequest
import sa.briletor.fadfedapp.domain.SyncTwilioRequest
import sa.briletor.fadfedapp.domain.TestBlockRequest
import sa.briletor.fadfedapp.domain.TwilioIceServers
import sa.briletor.fadfedapp.domain.TypingRequest
import sa.briletor.fadfedapp.domain.TypingResponse
import sa.briletor.fadfedapp.domain.UpdateFireBaseIdRequest
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.domain.WarnResponse

interface FadFedWebSocketService {

    /**
     * Despite its name, Scarlet delivers every WebSocket.Event on this stream, including received
     * messages, closing, closure and failure. Subscribers must pick out the opened event
     * themselves.
     */
    @Receive
    fun onConnectionOpened(): Flowable<WebSocket.Event>

    /**
     * Every Receive stream is fed from the same incoming frames. A frame reaches a given stream
     * only when the message adapter can convert it to that stream's type.
     */
    @Receive
    fun onUserData(): Flowable<UserDataResponse>

    @Receive
    fun onContactListUpdate(): Flowable<ContactListResponse>

    @Receive
    fun onStatusUpdate(): Flowable<OnlineStatusListResponse>


    /**
     * Incoming chat messages are decoded straight into the Message entity from the data layer, the
     * same type that the Send overload of sendMessage accepts.
     */
    @Receive
    fun onMessage(): Flowable<Message>


    /**
     * The element type is left open, so consumers must inspect and cast the contents themselves.
     */
    @Receive
    fun onReceiveAny(): Flowable<Array<Any>>

    @Receive
    fun onReportClassesResponse(): Flowable<ReportClassesResponse>

    @Receive
    fun onBlockPatternsResponse(): Flowable<BlockPatternsResponse>

    @Receive
    fun onMessageRemoveResponse(): Flowable<RemoveMessageResponse>

    @Receive
    fun onDataReqResponse(): Flowable<DataReqResponse>

    @Receive
    fun onCall(): Flowable<CallResponse>

    @Receive
    fun onFriendRequestReceived(): Flowable<FriendRequestResponse>

    @Receive
    fun onStatus(): Flowable<StatusResponse>


    @Receive
    fun onSession(): Flowable<SessionResponse>

    @Receive
    fun onTyping(): Flowable<TypingResponse>

    @Receive
    fun onSDP(): Flowable<SDPResponse>

    @Receive
    fun onICE(): Flowable<ICEResponse>

    @Receive
    fun onAnswer(): Flowable<AnswerResponse>

    @Receive
    fun onHangup(): Flowable<HangupResponse>


    @Receive
    fun onWarn(): Flowable<WarnResponse>

    @Receive
    fun onMatched(): Flowable<MatchedResponse>

    @Receive
    fun onAck(): Flowable<AckResponse>

    @Receive
    fun onLeave(): Flowable<LeaveResponse>

    @Receive
    fun onIceServers(): Flowable<IceServers>

    @Receive
    fun onTwilioIceServers(): Flowable<TwilioIceServers>


    /**
     * Send methods without a return type give no sign of whether the frame was queued. Those
     * returning Boolean, such as sendMessage(Message) and updateProfile, report true only when
     * Scarlet accepted the message for sending.
     */
    @Send
    fun sendTestBlockRequest(testBlockRequest: TestBlockRequest)

    @Send
    fun sendBlockPatternsRequest(blockPatternsRequest: BlockPatternsRequest)

    @Send
    fun sendReportClassesRequest(reportClassesRequest: ReportClassesRequest)

    @Send
    fun sendRemoveMessageRequest(removeMessageRequest: RemoveMessageRequest)
    @Send
    fun sendReportUserRequest(reportUserRequest: ReportUserRequest)
    @Send
    fun sendRemoveFriendRequest(removeFriendRequest: RemoveFriendRequest)

    @Send
    fun sendHangup(hangupRequest: HangupRequest)

    @Send
    fun sendAnswer(answerRequest: AnswerRequest)

    @Send
    fun sendICE(iceRequest: ICERequest)

    @Send
    fun sendSDP(sdpRequest: SDPRequest)

    @Send
    fun sendTyping(typingRequest: TypingRequest)

    @Send
    fun sendUpdateFirebaseRequest(updateFireBaseIdRequest: UpdateFireBaseIdRequest)

    @Send
    fun sendAck(sendAckRequest: SendAckRequest)

    @Send
    fun acceptRandomChat(acceptConversationRequest: AcceptConversationRequest)

    @Send
    fun sendCall(callRequest: CallRequest)

    @Send
    fun sendFriendRequest(friendRequest: SendFriendRequest)

    @Send
    fun sendRefreshRequest(refreshRequest: RefreshRequest)

    @Send
    fun sendResetRequest(resetUserRequest: ResetUserRequest)

    @Send
    fun sendSettingsRequest(settingsRequest: SettingsRequest)


    @Send
    fun sendLeaveRequest(leaveRequest: LeaveRequest)


    @Send
    fun sendMatchRequest(matchRequest: MatchRequest)


    @Send
    fun blockUser(blockUserRequest: BlockUserRequest)

    /**
     * This overload sends a ready-made text payload, whereas the overload below takes a Message
     * object that the adapter must convert.
     */
    @Send
    fun sendMessage(messageRequest: String)

    @Send
    fun sendMessage(sendMessageRequest: Message):Boolean

    @Send
    fun sendNotifyOnlineRequest(notifyOnlineRequest: NotifyOnlineRequest)




    @Send
    fun sendSyncProfile(syncProfileRequest: SyncProfileRequest)


    /**
     * The default argument applies only to Kotlin callers. Calling it with no argument sends a
     * freshly constructed SyncTwilioRequest.
     */
    @Send
    fun sendSyncTwilio(request: SyncTwilioRequest = SyncTwilioRequest())

    @Send
    fun sendSyncConfig(syncConfigRequest: SyncConfigRequest)


    @Send
    fun sendSyncStatus(syncStatusRequest: SyncStatusRequest)


    /**
     * Returns the same queued-or-not flag as sendMessage(Message), so callers can detect a frame
     * that was never handed to the socket.
     */
    @Send
    fun updateProfile(profileRequest: ProfileRequest) :Boolean


    @Send
    fun removeUser(removeUserRequest: RemoveUserRequest)


    @Send
    fun sendDataReq(dataRequest: DataRequest)


}
