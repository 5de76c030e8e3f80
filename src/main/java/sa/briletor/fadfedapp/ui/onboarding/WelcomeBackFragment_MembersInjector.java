package sa.briletor.fadfedapp.ui.onboarding;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedWebSocketService;

@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WelcomeBackFragment_MembersInjector implements MembersInjector<WelcomeBackFragment> {
  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public WelcomeBackFragment_MembersInjector(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<WelcomeBackFragment> create(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new WelcomeBackFragment_MembersInjector(fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(WelcomeBackFragment instance) {
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.onboarding.WelcomeBackFragment.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(WelcomeBackFragment instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
