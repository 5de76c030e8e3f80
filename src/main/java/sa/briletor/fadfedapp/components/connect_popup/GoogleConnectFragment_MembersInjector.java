package sa.briletor.fadfedapp.components.connect_popup;

import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedApiService;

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
public final class GoogleConnectFragment_MembersInjector implements MembersInjector<GoogleConnectFragment> {
  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  private final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public GoogleConnectFragment_MembersInjector(Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<GoogleConnectFragment> create(
      Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new GoogleConnectFragment_MembersInjector(fadFedApiServiceProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(GoogleConnectFragment instance) {
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
    injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment.fadFedApiService")
  public static void injectFadFedApiService(GoogleConnectFragment instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment.lifecycleRegistry")
  public static void injectLifecycleRegistry(GoogleConnectFragment instance,
      LifecycleRegistry lifecycleRegistry) {
    instance.lifecycleRegistry = lifecycleRegistry;
  }
}
