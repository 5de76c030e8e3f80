package sa.briletor.fadfedapp.ui.onboarding;

import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedApiService;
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
public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  private final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public WelcomeFragment_MembersInjector(Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<WelcomeFragment> create(
      Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new WelcomeFragment_MembersInjector(fadFedApiServiceProvider, fadFedWebSocketServiceProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(WelcomeFragment instance) {
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
    injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment.fadFedApiService")
  public static void injectFadFedApiService(WelcomeFragment instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(WelcomeFragment instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.onboarding.WelcomeFragment.lifecycleRegistry")
  public static void injectLifecycleRegistry(WelcomeFragment instance,
      LifecycleRegistry lifecycleRegistry) {
    instance.lifecycleRegistry = lifecycleRegistry;
  }
}
