/*
 * Builds and holds the app's object graph. A Builder takes a Dependency that supplies the
 * Application, pairs it with a new FadFedModule, and initialize wraps each module factory in
 * DoubleCheck, so the socket factory, Gson adapter factory, lifecycle registry, web socket
 * service, database, API service and Remote Config are each created at most once per component and
 * then shared. Each inject overload hands its target to a private helper, which sets fields
 * through that class's MembersInjector. The helper passes either those shared objects or a
 * presenter built from them. Presenter methods build a new presenter on every call, so screens
 * never share a presenter, but all presenters reach the same service and database instances.
 */
package sa.briletor.fadfedapp.inject;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.briletor.fadfedapp.api.FadFedApiService;
import sa.briletor.fadfedapp.api.FadFedWebSocketService;
import sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment;
import sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment_MembersInjector;
import sa.briletor.fadfedapp.components.flagged_image_popup.FlaggedImagePopup;
import sa.briletor.fadfedapp.components.flagged_image_popup.FlaggedImagePopup_MembersInjector;
import sa.briletor.fadfedapp.components.gender_confirmation_popup.GenderConfirmationPopup;
import sa.briletor.fadfedapp.components.gender_confirmation_popup.GenderConfirmationPopup_MembersInjector;
import sa.briletor.fadfedapp.data.FadFedDatabase;
import sa.briletor.fadfedapp.service.ChatService;
import sa.briletor.fadfedapp.service.ChatService_MembersInjector;
import sa.briletor.fadfedapp.service.FireBaseService;
import sa.briletor.fadfedapp.service.FireBaseService_MembersInjector;
import sa.briletor.fadfedapp.ui.call.CallActivity;
import sa.briletor.fadfedapp.ui.call.CallActivity_MembersInjector;
import sa.briletor.fadfedapp.ui.call.CallPresenter;
import sa.briletor.fadfedapp.ui.call.CallService;
import sa.briletor.fadfedapp.ui.call.CallService_MembersInjector;
import sa.briletor.fadfedapp.ui.dimonds.DiamondsFragment;
import sa.briletor.fadfedapp.ui.dimonds.DiamondsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.dimonds.DiamondsPresenter;
import sa.briletor.fadfedapp.ui.dimonds.ImprovedDiamondsFragment;
import sa.briletor.fadfedapp.ui.dimonds.ImprovedDiamondsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.dimonds.NewDiamondsFragment;
import sa.briletor.fadfedapp.ui.dimonds.NewDiamondsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.MainActivity;
import sa.briletor.fadfedapp.ui.main.MainActivity_MembersInjector;
import sa.briletor.fadfedapp.ui.main.conversations_friends.conversations.ConversationsFragment;
import sa.briletor.fadfedapp.ui.main.conversations_friends.conversations.ConversationsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.conversations_friends.friends.FriendsFragment;
import sa.briletor.fadfedapp.ui.main.conversations_friends.friends.FriendsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.matching.MatchingFragment;
import sa.briletor.fadfedapp.ui.main.matching.MatchingFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.matching.MatchingPresenter;
import sa.briletor.fadfedapp.ui.main.settings.AccountFragment;
import sa.briletor.fadfedapp.ui.main.settings.AccountFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.settings.help.FaqFragment;
import sa.briletor.fadfedapp.ui.main.settings.help.FaqFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.settings.help.HelpFragment;
import sa.briletor.fadfedapp.ui.main.settings.help.HelpFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.settings.premium.PremiumSettingsFragment;
import sa.briletor.fadfedapp.ui.main.settings.premium.PremiumSettingsFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.main.settings.premium.PremiumSettingsPresenter;
import sa.briletor.fadfedapp.ui.main.settings.profile.ProfileFragment;
import sa.briletor.fadfedapp.ui.main.settings.profile.ProfileFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.name_blocked.BlockedNameFragment;
import sa.briletor.fadfedapp.ui.name_blocked.BlockedNameFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.name_blocked.BlockedNamePresenter;
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatFragment;
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.new_chat.chat.ChatPresenter;
import sa.briletor.fadfedapp.ui.new_chat.match.MatchFragment;
import sa.briletor.fadfedapp.ui.new_chat.match.MatchFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.new_chat.match.MatchPresenter;
import sa.briletor.fadfedapp.ui.new_chat.profile.ProfilePresenter;
import sa.briletor.fadfedapp.ui.new_chat.profile.UserProfileFragment;
import sa.briletor.fadfedapp.ui.new_chat.profile.UserProfileFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity;
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity_MembersInjector;
import sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessagePresenter;
import sa.briletor.fadfedapp.ui.onboarding.IdentityFragment;
import sa.briletor.fadfedapp.ui.onboarding.IdentityFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.onboarding.IdentityPresenter;
import sa.briletor.fadfedapp.ui.onboarding.OnboardingActivity;
import sa.briletor.fadfedapp.ui.onboarding.WelcomeBackFragment;
import sa.briletor.fadfedapp.ui.onboarding.WelcomeBackFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment;
import sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.premium.GridPremiumFragment;
import sa.briletor.fadfedapp.ui.premium.GridPremiumFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.premium.PremiumFragment;
import sa.briletor.fadfedapp.ui.premium.PremiumFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.premium.PreviewPremiumFragment;
import sa.briletor.fadfedapp.ui.premium.PreviewPremiumFragment_MembersInjector;
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity;
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity_MembersInjector;
import sa.briletor.fadfedapp.ui.video_player.VideoPlayerPresenter;

/**
 * The provider fields below are null until initialize runs. The private constructor always calls
 * initialize before the component escapes, so every inject call sees fully built providers.
 */
public final class DaggerFadFedComponent implements FadFedComponent {
  /**
   * Memoized WebSocket.Factory built from the module and the Application. Its only consumer here
   * is the web socket service provider.
   */
  private Provider<WebSocket.Factory> provideOkHttpClientProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() asks the Dependency again instead of caching the
   * Application. It is assigned inside the first statement of initialize rather than on a line of
   * its own.
   */
  private Provider<Application> applicationProvider;

  /**
   * Memoized Gson message adapter factory, needed only to build the web socket service.
   */
  private Provider<GsonMessageAdapter.Factory> provideGsonFactoryProvider;

  /**
   * Memoized lifecycle registry. The web socket service and the screens that receive it directly
   * (WelcomeFragment, MainActivity, AccountFragment, GoogleConnectFragment) all get this same
   * instance.
   */
  private Provider<LifecycleRegistry> provideLifeCycleRegistryProvider;

  /**
   * Memoized web socket service; most presenters and several screens and services take it as their
   * first collaborator.
   */
  private Provider<FadFedWebSocketService> provideFadFedServiceProvider;

  /**
   * Memoized database built from the Application; shared by presenters, screens and both
   * background services.
   */
  private Provider<FadFedDatabase> provideFadFedDatabaseProvider;

  /**
   * Memoized API service built from the Application. It is passed to the settings profile,
   * diamonds and chat presenters, plus a few screens directly.
   */
  private Provider<FadFedApiService> provideFadFedApiServiceProvider;

  /**
   * Memoized Remote Config; matchPresenter is its only user in this component.
   */
  private Provider<FirebaseRemoteConfig> provideFireBaseRemoteConfigProvider;

  private final DaggerFadFedComponent fadFedComponent = this;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the
   * Dependency is present.
   */
  private DaggerFadFedComponent(FadFedModule fadFedModuleParam, Dependency dependencyParam) {

    initialize(fadFedModuleParam, dependencyParam);
  }

  /**
   * Entry point. The caller must set a Dependency on the returned builder before build, or build
   * throws.
   */
  public static FadFedComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new presenter on each call. Its two collaborators come from memoized providers, so
   * every IdentityPresenter shares one service and one database.
   */
  private IdentityPresenter identityPresenter() {
    return new IdentityPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  private MatchingPresenter matchingPresenter() {
    return new MatchingPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  private ProfilePresenter profilePresenter() {
    return new ProfilePresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  /**
   * Fully qualified because a second class named ProfilePresenter exists in the new_chat.profile
   * package. Unlike that one, this presenter also receives the API service.
   */
  private sa.briletor.fadfedapp.ui.main.settings.profile.ProfilePresenter settingsProfilePresenter() {
    return new sa.briletor.fadfedapp.ui.main.settings.profile.ProfilePresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get(), provideFadFedApiServiceProvider.get());
  }

  private SecretMessagePresenter secretMessagePresenter() {
    return new SecretMessagePresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  private VideoPlayerPresenter videoPlayerPresenter() {
    return new VideoPlayerPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  /**
   * Shared by six injectors: the diamonds, premium, improved diamonds, new diamonds, preview
   * premium and grid premium screens. Each call still builds a separate presenter, so those
   * screens hold independent presenters over the same service, database and API objects.
   */
  private DiamondsPresenter diamondsPresenter() {
    return new DiamondsPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get(), provideFadFedApiServiceProvider.get());
  }

  private PremiumSettingsPresenter premiumSettingsPresenter() {
    return new PremiumSettingsPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  private CallPresenter callPresenter() {
    return new CallPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  /**
   * The only presenter that also takes Remote Config. Adding Remote Config to another presenter
   * means reading provideFireBaseRemoteConfigProvider the same way.
   */
  private MatchPresenter matchPresenter() {
    return new MatchPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get(), provideFireBaseRemoteConfigProvider.get());
  }

  private ChatPresenter chatPresenter() {
    return new ChatPresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get(), provideFadFedApiServiceProvider.get());
  }

  private BlockedNamePresenter blockedNamePresenter() {
    return new BlockedNamePresenter(provideFadFedServiceProvider.get(), provideFadFedDatabaseProvider.get());
  }

  /**
   * Order matters here. Each create call captures the provider field values at that moment, so any
   * provider passed as an argument must be assigned first; otherwise the factory would hold null.
   * That is why the service provider comes after its four inputs.
   */
  private void initialize(final FadFedModule fadFedModuleParam, final Dependency dependencyParam) {
    // The assignment expression sets applicationProvider and yields that same object as the
    // argument. Later lines then reuse the field and get the identical provider.
    this.provideOkHttpClientProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideOkHttpClientFactory.create(fadFedModuleParam, this.applicationProvider = new ApplicationProvider(dependencyParam)));
    this.provideGsonFactoryProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideGsonFactoryFactory.create(fadFedModuleParam));
    this.provideLifeCycleRegistryProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideLifeCycleRegistryFactory.create(fadFedModuleParam));
    // Takes the memoized socket factory, Gson factory, Application and lifecycle registry. The
    // registry handed to the service is therefore the same one later injected into screens.
    this.provideFadFedServiceProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideFadFedServiceFactory.create(fadFedModuleParam, provideOkHttpClientProvider, provideGsonFactoryProvider, applicationProvider, provideLifeCycleRegistryProvider));
    // Depends only on the Application, so it could be built in any position after the first line.
    this.provideFadFedDatabaseProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideFadFedDatabaseFactory.create(fadFedModuleParam, applicationProvider));
    this.provideFadFedApiServiceProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideFadFedApiServiceFactory.create(fadFedModuleParam, applicationProvider));
    // Needs only the module, with no Application input.
    this.provideFireBaseRemoteConfigProvider = DoubleCheck.provider(FadFedComponent_FadFedModule_ProvideFireBaseRemoteConfigFactory.create(fadFedModuleParam));
  }

  /**
   * Empty body: nothing is set on the activity, so calling this has no effect beyond satisfying
   * the interface.
   */
  @Override
  public void inject(OnboardingActivity onboardingActivity) {
  }

  /**
   * Each inject overload from here to the end forwards to a private helper of matching name and
   * discards the returned instance.
   */
  @Override
  public void inject(IdentityFragment identityFragment) {
    injectIdentityFragment(identityFragment);
  }

  @Override
  public void inject(WelcomeFragment welcomeFragment) {
    injectWelcomeFragment(welcomeFragment);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(MatchingFragment matchingFragment) {
    injectMatchingFragment(matchingFragment);
  }

  @Override
  public void inject(ChatService chatService) {
    injectChatService(chatService);
  }

  @Override
  public void inject(AccountFragment accountFragment) {
    injectAccountFragment(accountFragment);
  }

  @Override
  public void inject(ConversationsFragment conversationsFragment) {
    injectConversationsFragment(conversationsFragment);
  }

  @Override
  public void inject(UserProfileFragment userProfileFragment) {
    injectUserProfileFragment(userProfileFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(FireBaseService fireBaseService) {
    injectFireBaseService(fireBaseService);
  }

  @Override
  public void inject(SecretMessageActivity secretMessageActivity) {
    injectSecretMessageActivity(secretMessageActivity);
  }

  @Override
  public void inject(VideoPlayerActivity videoPlayerActivity) {
    injectVideoPlayerActivity(videoPlayerActivity);
  }

  @Override
  public void inject(FriendsFragment friendsFragment) {
    injectFriendsFragment(friendsFragment);
  }

  @Override
  public void inject(DiamondsFragment diamondsFragment) {
    injectDiamondsFragment(diamondsFragment);
  }

  @Override
  public void inject(PremiumFragment premiumFragment) {
    injectPremiumFragment(premiumFragment);
  }

  @Override
  public void inject(PremiumSettingsFragment premiumSettingsFragment) {
    injectPremiumSettingsFragment(premiumSettingsFragment);
  }

  @Override
  public void inject(CallActivity callActivity) {
    injectCallActivity(callActivity);
  }

  @Override
  public void inject(WelcomeBackFragment welcomeBackFragment) {
    injectWelcomeBackFragment(welcomeBackFragment);
  }

  @Override
  public void inject(MatchFragment matchFragment) {
    injectMatchFragment(matchFragment);
  }

  @Override
  public void inject(ChatFragment chatFragment) {
    injectChatFragment(chatFragment);
  }

  @Override
  public void inject(CallService callService) {
    injectCallService(callService);
  }

  @Override
  public void inject(BlockedNameFragment blockedNameFragment) {
    injectBlockedNameFragment(blockedNameFragment);
  }

  @Override
  public void inject(FaqFragment faqFragment) {
    injectFaqFragment(faqFragment);
  }

  @Override
  public void inject(ImprovedDiamondsFragment improvedDiamondsFragment) {
    injectImprovedDiamondsFragment(improvedDiamondsFragment);
  }

  @Override
  public void inject(NewDiamondsFragment newDiamondsFragment) {
    injectNewDiamondsFragment(newDiamondsFragment);
  }

  @Override
  public void inject(PreviewPremiumFragment previewPremiumFragment) {
    injectPreviewPremiumFragment(previewPremiumFragment);
  }

  @Override
  public void inject(GridPremiumFragment gridPremiumFragment) {
    injectGridPremiumFragment(gridPremiumFragment);
  }

  @Override
  public void inject(GoogleConnectFragment googleConnectFragment) {
    injectGoogleConnectFragment(googleConnectFragment);
  }

  @Override
  public void inject(GenderConfirmationPopup genderConfirmationPopup) {
    injectGenderConfirmationPopup(genderConfirmationPopup);
  }

  @Override
  public void inject(FlaggedImagePopup flaggedImagePopup) {
    injectFlaggedImagePopup(flaggedImagePopup);
  }

  @Override
  public void inject(HelpFragment helpFragment) {
    injectHelpFragment(helpFragment);
  }

  /**
   * Helpers set fields and return the same instance. The presenter is built fresh on every
   * injection, so re-injecting a fragment replaces its presenter with a new one.
   */
  private IdentityFragment injectIdentityFragment(IdentityFragment instance) {
    IdentityFragment_MembersInjector.injectPresenter(instance, identityPresenter());
    return instance;
  }

  /**
   * Three get() calls on memoized providers. After the first creation, each returns the object
   * already held by the component.
   */
  private WelcomeFragment injectWelcomeFragment(WelcomeFragment instance) {
    WelcomeFragment_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    WelcomeFragment_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    WelcomeFragment_MembersInjector.injectLifecycleRegistry(instance, provideLifeCycleRegistryProvider.get());
    return instance;
  }

  /**
   * MainActivity receives the API service, database and lifecycle registry directly, with no
   * presenter between them.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    MainActivity_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    MainActivity_MembersInjector.injectLifecycleRegistry(instance, provideLifeCycleRegistryProvider.get());
    return instance;
  }

  private MatchingFragment injectMatchingFragment(MatchingFragment instance) {
    MatchingFragment_MembersInjector.injectPresenter(instance, matchingPresenter());
    return instance;
  }

  /**
   * The chat service gets the same database and web socket service objects that the screens use,
   * since both come from memoized providers.
   */
  private ChatService injectChatService(ChatService instance) {
    ChatService_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    ChatService_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  /**
   * Receives all four of the most shared objects directly: web socket service, database, API
   * service and lifecycle registry.
   */
  private AccountFragment injectAccountFragment(AccountFragment instance) {
    AccountFragment_MembersInjector.injectWebSocketService(instance, provideFadFedServiceProvider.get());
    AccountFragment_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    AccountFragment_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    AccountFragment_MembersInjector.injectLifecycleRegistry(instance, provideLifeCycleRegistryProvider.get());
    return instance;
  }

  private ConversationsFragment injectConversationsFragment(ConversationsFragment instance) {
    ConversationsFragment_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    ConversationsFragment_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  /**
   * Uses the new_chat ProfilePresenter, built from the service and database only.
   */
  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    UserProfileFragment_MembersInjector.injectProfilePresenter(instance, profilePresenter());
    return instance;
  }

  /**
   * The field set here is called accountPresenter, yet it receives the settings ProfilePresenter
   * built by settingsProfilePresenter.
   */
  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectAccountPresenter(instance, settingsProfilePresenter());
    return instance;
  }

  /**
   * Only the database is supplied to this service; it gets no web socket or API objects from the
   * component.
   */
  private FireBaseService injectFireBaseService(FireBaseService instance) {
    FireBaseService_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    return instance;
  }

  private SecretMessageActivity injectSecretMessageActivity(SecretMessageActivity instance) {
    SecretMessageActivity_MembersInjector.injectSecretMessagePresenter(instance, secretMessagePresenter());
    return instance;
  }

  private VideoPlayerActivity injectVideoPlayerActivity(VideoPlayerActivity instance) {
    VideoPlayerActivity_MembersInjector.injectVideoPlayerPresenter(instance, videoPlayerPresenter());
    return instance;
  }

  private FriendsFragment injectFriendsFragment(FriendsFragment instance) {
    FriendsFragment_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    FriendsFragment_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  private DiamondsFragment injectDiamondsFragment(DiamondsFragment instance) {
    DiamondsFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  /**
   * Despite its name, the premium screen is given a DiamondsPresenter, not a premium settings
   * presenter.
   */
  private PremiumFragment injectPremiumFragment(PremiumFragment instance) {
    PremiumFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  /**
   * Gets the premium settings presenter, which, unlike diamondsPresenter, receives no API service.
   */
  private PremiumSettingsFragment injectPremiumSettingsFragment(PremiumSettingsFragment instance) {
    PremiumSettingsFragment_MembersInjector.injectPresenter(instance, premiumSettingsPresenter());
    return instance;
  }

  private CallActivity injectCallActivity(CallActivity instance) {
    CallActivity_MembersInjector.injectPresenter(instance, callPresenter());
    return instance;
  }

  /**
   * Needs only the web socket service, so building this fragment never forces creation of the
   * database or API service.
   */
  private WelcomeBackFragment injectWelcomeBackFragment(WelcomeBackFragment instance) {
    WelcomeBackFragment_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  /**
   * Every injection triggers a Remote Config get(), so the first MatchFragment injection is where
   * that object is created if nothing else asked for it earlier.
   */
  private MatchFragment injectMatchFragment(MatchFragment instance) {
    MatchFragment_MembersInjector.injectPresenter(instance, matchPresenter());
    return instance;
  }

  private ChatFragment injectChatFragment(ChatFragment instance) {
    ChatFragment_MembersInjector.injectPresenter(instance, chatPresenter());
    return instance;
  }

  /**
   * Same two collaborators as ChatService, set in the opposite order. Both are memoized, so each
   * resolves to the one shared instance either way.
   */
  private CallService injectCallService(CallService instance) {
    CallService_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    CallService_MembersInjector.injectFadFedDatabase(instance, provideFadFedDatabaseProvider.get());
    return instance;
  }

  private BlockedNameFragment injectBlockedNameFragment(BlockedNameFragment instance) {
    BlockedNameFragment_MembersInjector.injectPresenter(instance, blockedNamePresenter());
    return instance;
  }

  /**
   * The help and FAQ screens each receive only the API service.
   */
  private FaqFragment injectFaqFragment(FaqFragment instance) {
    FaqFragment_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    return instance;
  }

  private ImprovedDiamondsFragment injectImprovedDiamondsFragment(ImprovedDiamondsFragment instance) {
    ImprovedDiamondsFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  private NewDiamondsFragment injectNewDiamondsFragment(NewDiamondsFragment instance) {
    NewDiamondsFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  private PreviewPremiumFragment injectPreviewPremiumFragment(PreviewPremiumFragment instance) {
    PreviewPremiumFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  private GridPremiumFragment injectGridPremiumFragment(GridPremiumFragment instance) {
    GridPremiumFragment_MembersInjector.injectPresenter(instance, diamondsPresenter());
    return instance;
  }

  /**
   * Combines the API service with the shared lifecycle registry. It gets no database or web socket
   * service.
   */
  private GoogleConnectFragment injectGoogleConnectFragment(GoogleConnectFragment instance) {
    GoogleConnectFragment_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    GoogleConnectFragment_MembersInjector.injectLifecycleRegistry(instance, provideLifeCycleRegistryProvider.get());
    return instance;
  }

  /**
   * Both popups that follow take just the shared web socket service.
   */
  private GenderConfirmationPopup injectGenderConfirmationPopup(GenderConfirmationPopup instance) {
    GenderConfirmationPopup_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  private FlaggedImagePopup injectFlaggedImagePopup(FlaggedImagePopup instance) {
    FlaggedImagePopup_MembersInjector.injectFadFedWebSocketService(instance, provideFadFedServiceProvider.get());
    return instance;
  }

  private HelpFragment injectHelpFragment(HelpFragment instance) {
    HelpFragment_MembersInjector.injectFadFedApiService(instance, provideFadFedApiServiceProvider.get());
    return instance;
  }

  /**
   * Collects the one required input, a Dependency. The module is never supplied by callers and is
   * always created inside build.
   */
  private static final class Builder implements FadFedComponent.Builder {
    private Dependency dependency;

    @Override
    public Builder dependency(Dependency dependency) {
      // Rejects null at once via checkNotNull. A second call replaces the earlier Dependency.
      this.dependency = Preconditions.checkNotNull(dependency);
      return this;
    }

    @Override
    public FadFedComponent build() {
      // Fails the build if dependency was never called, before any provider is wired.
      Preconditions.checkBuilderRequirement(dependency, Dependency.class);
      // A new FadFedModule per build means two components never share their memoized objects; each
      // has its own database, service and registry instances.
      return new DaggerFadFedComponent(new FadFedModule(), dependency);
    }
  }

  /**
   * Adapts the Dependency to a Provider of Application. It holds no cache of its own.
   */
  private static final class ApplicationProvider implements Provider<Application> {
    private final Dependency dependency;

    ApplicationProvider(Dependency dependency) {
      this.dependency = dependency;
    }

    @Override
    public Application get() {
      // Queries the Dependency on every call. A null Application fails here with an exception
      // naming the component, instead of reaching the factories that need it.
      return Preconditions.checkNotNullFromComponent(dependency.application());
    }
  }
}
