/*
 * Builds the app-wide Dagger object graph: one Application handed in through Dependency feeds a
 * module that creates, once per component, a websocket factory, a lifecycle switch, a REST client,
 * a Gson message codec, a Room database and the Remote Config instance. The websocket path runs
 * from provideOkHttpClient and provideGsonFactory into provideFadFedService. There Scarlet joins
 * them with the app-foreground lifecycle and the shared LifecycleRegistry, so the socket is meant
 * to run only while both are started. The REST client is built apart, with its own OkHttp client
 * and plain Gson, and shares nothing with the socket but the server property. A caller must pass a
 * Dependency to the Builder before build, then call the inject overload matching each screen or
 * service to fill its @Inject members.
 */
package sa.briletor.fadfedapp.inject

import android.app.Application

import androidx.room.Room

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory

import dagger.Component
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import sa.briletor.fadfedapp.api.AuthInterceptor
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.api.RequestInterceptor
import sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment
import sa.briletor.fadfedapp.components.flagged_image_popup.FlaggedImagePopup
import sa.briletor.fadfedapp.components.gender_confirmation_popup.GenderConfirmationPopup
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.migrations.Migration_3_4
import sa.briletor.fadfedapp.data.migrations.Migration_4_5
import sa.briletor.fadfedapp.data.migrations.Migration_5_6
import sa.briletor.fadfedapp.data.migrations.Migration_6_7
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
import sa.briletor.fadfedapp.domain.adapters.AcceptConversationRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.AckResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.AnswerRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.AnswerResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.BlockPatternsRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.BlockPatternsResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.BlockUserRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.CallRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.CallResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.ContactListResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.DataReqResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.DataRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.FriendResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.HangupRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.HangupResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.ICERequestAdapter
import sa.briletor.fadfedapp.domain.adapters.ICEResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.IceServersAdapter
import sa.briletor.fadfedapp.domain.adapters.LeaveRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.LeaveResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.MatchRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.MatchedResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.MessageResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.NotifyOnlineRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.ProfileRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.RefreshRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.RemoveFriendRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.RemoveMessageRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.RemoveMessageResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.RemoveUserRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.ReportClassesRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.ReportClassesResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.ReportUserRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.ResetUserRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SDPRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SDPResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.SendAckRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SendFriendRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SendMessageRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SessionResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.SettingsRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.StatusResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.SyncConfigRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SyncProfileRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SyncStatusRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.SyncStatusResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.SyncTwilioRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.TestBlockRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.TwilioIceServersAdapter
import sa.briletor.fadfedapp.domain.adapters.TypingRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.TypingResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.UpdateFireBaseIdRequestAdapter
import sa.briletor.fadfedapp.domain.adapters.UserDataResponseAdapter
import sa.briletor.fadfedapp.domain.adapters.WarnResponseAdapter
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.service.FireBaseService
import sa.briletor.fadfedapp.ui.call.CallActivity
import sa.briletor.fadfedapp.ui.call.CallService
import sa.briletor.fadfedapp.ui.dimonds.DiamondsFragment
import sa.briletor.fadfedapp.ui.dimonds.ImprovedDiamondsFragment
import sa.briletor.fadfedapp.ui.dimonds.NewDiamondsFragment
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.main.conversations_friends.conversations.ConversationsFragment
import sa.briletor.fadfedapp.ui.main.conversations_friends.friends.FriendsFragment
import sa.briletor.fadfedapp.ui.main.matching.MatchingFragment
import sa.briletor.fadfedapp.ui.main.settings.AccountFragment
import sa.briletor.fadfedapp.ui.main.settings.help.FaqFragment
import sa.briletor.fadfedapp.ui.main.settings.help.HelpFragment
import sa.briletor.fadfedapp.ui.main.settings.premium.PremiumSettingsFragment
import sa.briletor.fadfedapp.ui.main.settings.profile.ProfileFragment
import sa.briletor.fadfedapp.ui.name_blocked.BlockedNameFragment
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatFragment
import sa.briletor.fadfedapp.ui.new_chat.match.MatchFragment
import sa.briletor.fadfedapp.ui.new_chat.profile.UserProfileFragment
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity
import sa.briletor.fadfedapp.ui.onboarding.IdentityFragment
import sa.briletor.fadfedapp.ui.onboarding.OnboardingActivity
import sa.briletor.fadfedapp.ui.onboarding.WelcomeBackFragment
import sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment
import sa.briletor.fadfedapp.ui.premium.GridPremiumFragment
import sa.briletor.fadfedapp.ui.premium.PremiumFragment
import sa.briletor.fadfedapp.ui.premium.PreviewPremiumFragment
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity

import timber.log.Timber

@Singleton
@Component(modules = [FadFedComponent.FadFedModule::class], dependencies = [FadFedComponent.Dependency::class])
interface FadFedComponent {

    /**
     * Lets code that holds a ComponentProvider reach the component without knowing the concrete
     * holder. The implementer has to return the same instance every time, or each new component
     * brings its own set of singletons.
     */
    interface ComponentProvider {
        val fadFedComponent: FadFedComponent
    }

    /**
     * Dagger generates this builder. Because Dependency is listed in the component's dependencies,
     * the generated build throws IllegalStateException if dependency was never called.
     */
    @Component.Builder
    interface Builder {
        /**
         * Stores the Dependency and returns the builder so the calls can chain. Calling it twice
         * keeps the later value, and a null argument is rejected.
         */
        fun dependency(dependency: Dependency): Builder
        fun build(): FadFedComponent
    }

    /**
     * The only outside input to the graph. Every provider below that takes an Application
     * parameter is fed from application(), so it should return one stable instance.
     */
    interface Dependency {
        fun application(): Application
    }

    @dagger.Module
    class FadFedModule {

        /**
         * Returns a Scarlet WebSocket.Factory rather than the OkHttpClient itself. Despite the
         * method name, nothing in the graph can inject this OkHttpClient; it is reachable only
         * through the socket factory.
         */
        @Provides
        @Singleton
        fun provideOkHttpClient(application: Application): WebSocket.Factory {

            Timber.d("Setting OkHttp")

            // The 10 second ping interval makes OkHttp send websocket pings and fail the
            // connection if a pong does not return in time, so a dead link is noticed without app
            // traffic. Application interceptors run in the order added. RequestInterceptor sees
            // each request first, and the logger then prints the already changed request with its
            // full body to Timber under the tag OkHttp.
            val client = OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .addInterceptor(RequestInterceptor(application.applicationContext))
                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->  Timber.tag("OkHttp").d(message) }).setLevel(HttpLoggingInterceptor.Level.BODY))
            // Every socket Scarlet opens goes to this URL (the "fadfed.server" system property, on a
            // test machine). The URL is not re-read at runtime.
            return client.build().newWebSocketFactory(System.getProperty("fadfed.server") ?: "wss://v2.chat-service.example")
        }

        /**
         * One shared registry. provideFadFedService reads it, and any class that injects
         * LifecycleRegistry gets this same instance. Pushing states into it with onNext is
         * therefore how the rest of the app starts or stops the socket.
         */
        @Provides
        @Singleton
        fun provideLifeCycleRegistry(): LifecycleRegistry {
            Timber.d("Setting LifecycleRegistry")
            return LifecycleRegistry(0L)
        }

        /**
         * REST calls use a second OkHttpClient, built apart from the websocket one. It has
         * AuthInterceptor instead of RequestInterceptor, has no ping interval, and is given the
         * whole Application rather than its applicationContext.
         */
        @Provides
        @Singleton
        fun provideFadFedApiService(application: Application): FadFedApiService {

            Timber.d("Setting Retrofit")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(application))
                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                    Timber.tag("OkHttp").d(message)
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build()

            // The same fadfed.server property overrides both this base URL and the websocket URL,
            // so one value has to suit both. GsonConverterFactory.create() uses a plain Gson, so
            // none of the adapters from provideGsonFactory apply to REST bodies.
            // RxJava2CallAdapterFactory lets FadFedApiService methods return RxJava 2 types.
            // Retrofit checks each service method's annotations when that method is first called,
            // not here.
            return Retrofit
                .Builder().baseUrl(System.getProperty("fadfed.server") ?: "https://v2.chat-service.example")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(FadFedApiService::class.java)
        }

        /**
         * Builds the codec Scarlet uses for every websocket frame, both outgoing requests and
         * incoming responses. registerTypeAdapter matches the exact class only, so a subclass of a
         * listed type falls back to Gson's reflective handling unless it is registered as well.
         * Each adapter must be a JsonSerializer, JsonDeserializer, TypeAdapter or InstanceCreator,
         * or registration throws IllegalArgumentException.
         */
        @Provides
        @Singleton
        fun provideGsonFactory(): GsonMessageAdapter.Factory {

            Timber.d("Setting GsonFactory")

            // To support a new socket message type, add its class and adapter to this chain. A
            // type left off the list is still encoded and decoded, but by reflection over its
            // fields, so whatever field names or shape its adapter would produce are not applied.
            return GsonMessageAdapter.Factory(GsonBuilder()
                .registerTypeAdapter(LeaveResponse::class.java, LeaveResponseAdapter())
                .registerTypeAdapter(
                    RemoveMessageRequest::class.java,
                    RemoveMessageRequestAdapter()
                )
                .registerTypeAdapter(
                    RemoveMessageResponse::class.java,
                    RemoveMessageResponseAdapter()
                )
                .registerTypeAdapter(DataReqResponse::class.java, DataReqResponseAdapter())
                .registerTypeAdapter(ProfileRequest::class.java, ProfileRequestAdapter())
                .registerTypeAdapter(SendFriendRequest::class.java, SendFriendRequestAdapter())
                .registerTypeAdapter(AckResponse::class.java, AckResponseAdapter())
                .registerTypeAdapter(TypingResponse::class.java, TypingResponseAdapter())
                .registerTypeAdapter(Message::class.java, MessageResponseAdapter())
                .registerTypeAdapter(FriendRequestResponse::class.java, FriendResponseAdapter())
                .registerTypeAdapter(SessionResponse::class.java, SessionResponseAdapter())
                .registerTypeAdapter(StatusResponse::class.java, StatusResponseAdapter())
                .registerTypeAdapter(MatchedResponse::class.java, MatchedResponseAdapter())
                .registerTypeAdapter(MatchRequest::class.java, MatchRequestAdapter())
                .registerTypeAdapter(TypingRequest::class.java, TypingRequestAdapter())
                .registerTypeAdapter(SendAckRequest::class.java, SendAckRequestAdapter())
                .registerTypeAdapter(Message::class.java, SendMessageRequestAdapter())
                .registerTypeAdapter(UserDataResponse::class.java, UserDataResponseAdapter())
                .registerTypeAdapter(DataRequest::class.java, DataRequestAdapter())
                .registerTypeAdapter(
                    ReportClassesRequest::class.java,
                    ReportClassesRequestAdapter()
                )
                .registerTypeAdapter(
                    ReportClassesResponse::class.java,
                    ReportClassesResponseAdapter()
                )
                .registerTypeAdapter(ReportUserRequest::class.java, ReportUserRequestAdapter())
                .registerTypeAdapter(
                    RemoveFriendRequest::class.java,
                    RemoveFriendRequestAdapter()
                )
                .registerTypeAdapter(
                    ContactListResponse::class.java,
                    ContactListResponseAdapter()
                )
                .registerTypeAdapter(RefreshRequest::class.java, RefreshRequestAdapter())
                .registerTypeAdapter(BlockUserRequest::class.java, BlockUserRequestAdapter())
                .registerTypeAdapter(RemoveUserRequest::class.java, RemoveUserRequestAdapter())
                .registerTypeAdapter(
                    UpdateFireBaseIdRequest::class.java,
                    UpdateFireBaseIdRequestAdapter()
                )
                .registerTypeAdapter(
                    AcceptConversationRequest::class.java,
                    AcceptConversationRequestAdapter()
                )
                .registerTypeAdapter(BlockPatternsRequest::class.java, BlockPatternsRequestAdapter())
                .registerTypeAdapter(BlockPatternsResponse::class.java, BlockPatternsResponseAdapter())
                .registerTypeAdapter(TestBlockRequest::class.java, TestBlockRequestAdapter())
                .registerTypeAdapter(CallRequest::class.java, CallRequestAdapter())
                .registerTypeAdapter(CallResponse::class.java, CallResponseAdapter())
                .registerTypeAdapter(AnswerRequest::class.java, AnswerRequestAdapter())
                .registerTypeAdapter(AnswerResponse::class.java, AnswerResponseAdapter())
                .registerTypeAdapter(HangupRequest::class.java, HangupRequestAdapter())
                .registerTypeAdapter(HangupResponse::class.java, HangupResponseAdapter())
                .registerTypeAdapter(ICERequest::class.java, ICERequestAdapter())
                .registerTypeAdapter(ICEResponse::class.java, ICEResponseAdapter())
                .registerTypeAdapter(SDPRequest::class.java, SDPRequestAdapter())
                .registerTypeAdapter(SDPResponse::class.java, SDPResponseAdapter())
                .registerTypeAdapter(WarnResponse::class.java, WarnResponseAdapter())
                .registerTypeAdapter(SyncProfileRequest::class.java, SyncProfileRequestAdapter())
                .registerTypeAdapter(ResetUserRequest::class.java, ResetUserRequestAdapter())
                .registerTypeAdapter(LeaveRequest::class.java, LeaveRequestAdapter())
                .registerTypeAdapter(SyncStatusRequest::class.java, SyncStatusRequestAdapter())
                .registerTypeAdapter(OnlineStatusListResponse::class.java, SyncStatusResponseAdapter())
                .registerTypeAdapter(NotifyOnlineRequest::class.java, NotifyOnlineRequestAdapter())
                .registerTypeAdapter(SyncConfigRequest::class.java, SyncConfigRequestAdapter())
                .registerTypeAdapter(IceServers::class.java, IceServersAdapter())
                .registerTypeAdapter(SettingsRequest::class.java, SettingsRequestAdapter())
                .registerTypeAdapter(SyncTwilioRequest::class.java, SyncTwilioRequestAdapter())
                .registerTypeAdapter(TwilioIceServers::class.java, TwilioIceServersAdapter())
                .create())
        }

        /**
         * Joins the pieces into the socket service. Dagger fills the four parameters from this
         * module and from Dependency, so the factory, codec and registry used here are the same
         * singleton instances that other classes inject.
         */
        @Provides
        @Singleton
        fun provideFadFedService(
            client: WebSocket.Factory,
            gson: GsonMessageAdapter.Factory,
            application: Application,
            lifecycleRegistry: LifecycleRegistry
        ): FadFedWebSocketService {

            Timber.d("Setting Scarlet")

            // Sets the registry to a stopped state before Scarlet is built, so the combined
            // lifecycle starts out stopped until some caller sends Lifecycle.State.Started. This
            // runs on the first injection of FadFedWebSocketService, so a Started state pushed
            // into the registry earlier is overwritten here.
            lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)

            // Scarlet's combined lifecycle counts as started only while every part is started.
            // Here that means the app must be in the foreground and the registry must hold
            // Started. The 500 ms passed to ofApplicationForeground is its throttle timeout, so
            // brief switches between activities are not taken as leaving the foreground. Frames go
            // through the Gson factory above, and RxJava2StreamAdapterFactory lets
            // FadFedWebSocketService methods return RxJava 2 streams.
            return Scarlet.Builder()
                .webSocketFactory(client)
                .addMessageAdapterFactory(gson)
                .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
                .lifecycle(
                    AndroidLifecycle.ofApplicationForeground(application, 500L)
                        .combineWith(
                            lifecycleRegistry
                        )
                )
                .build().create(FadFedWebSocketService::class.java)
        }

        @Provides
        @Singleton
        fun provideFadFedDatabase(application: Application): FadFedDatabase {

            Timber.d("Setting Room Database")

            // Room chains the listed migrations to reach the current schema version, so an older
            // database is upgraded through each step in turn. If no chain of these migrations
            // starts at the installed version, Room throws IllegalStateException when the database
            // is first opened, because no destructive fallback is set. allowMainThreadQueries
            // turns off Room's check that throws when a query runs on the main thread, so queries
            // made there run on the UI thread until they finish.
            return Room.databaseBuilder(
                application, FadFedDatabase::class.java, "fadfed.db"
            )
                .addMigrations(Migration_3_4())
                .addMigrations(Migration_4_5())
                .addMigrations(Migration_5_6())
                .addMigrations(Migration_6_7())
                .allowMainThreadQueries()
                .build()
        }

        @Provides
        @Singleton
        fun provideFireBaseRemoteConfig(): FirebaseRemoteConfig {
            Timber.d("Setting Remote Config")
            return FirebaseRemoteConfig.getInstance()
        }
    }

    fun inject(googleConnectFragment: GoogleConnectFragment)

    fun inject(flaggedImagePopup: FlaggedImagePopup)

    fun inject(genderConfirmationPopup: GenderConfirmationPopup)

    /**
     * Services share one graph with the screens. If ChatService and a fragment both request
     * FadFedWebSocketService, they receive the one singleton instance.
     */
    fun inject(chatService: ChatService)

    fun inject(fireBaseService: FireBaseService)

    fun inject(callActivity: CallActivity)

    fun inject(callService: CallService)

    fun inject(diamondsFragment: DiamondsFragment)

    fun inject(improvedDiamondsFragment: ImprovedDiamondsFragment)

    fun inject(newDiamondsFragment: NewDiamondsFragment)

    fun inject(mainActivity: MainActivity)

    fun inject(conversationsFragment: ConversationsFragment)

    fun inject(friendsFragment: FriendsFragment)

    fun inject(matchingfragment: MatchingFragment)

    fun inject(accountFragment: AccountFragment)

    fun inject(faqFragment: FaqFragment)

    fun inject(helpFragment: HelpFragment)

    fun inject(premiumSettingsFragment: PremiumSettingsFragment)

    fun inject(profileFragment: ProfileFragment)

    fun inject(blockedNameFragment: BlockedNameFragment)

    fun inject(chatFragment: ChatFragment)

    fun inject(matchFragment: MatchFragment)

    fun inject(userProfileFragment: UserProfileFragment)

    fun inject(secretMessageActivity: SecretMessageActivity)

    fun inject(identityFragment: IdentityFragment)

    fun inject(onboardingActivity: OnboardingActivity)

    fun inject(welcomeBackFragment: WelcomeBackFragment)

    fun inject(welcomeFragment: WelcomeFragment)

    fun inject(gridPremiumFragment: GridPremiumFragment)

    fun inject(premiumFragment: PremiumFragment)

    fun inject(previewPremiumFragment: PreviewPremiumFragment)

    fun inject(videoPlayerActivity: VideoPlayerActivity)

}
