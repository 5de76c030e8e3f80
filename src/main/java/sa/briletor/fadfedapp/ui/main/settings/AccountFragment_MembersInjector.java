package sa.briletor.fadfedapp.ui.main.settings;

import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedApiService;
import sa.briletor.fadfedapp.api.FadFedWebSocketService;
import sa.briletor.fadfedapp.data.FadFedDatabase;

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
public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<FadFedWebSocketService> webSocketServiceProvider;

  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  private final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public AccountFragment_MembersInjector(Provider<FadFedWebSocketService> webSocketServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.webSocketServiceProvider = webSocketServiceProvider;
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<FadFedWebSocketService> webSocketServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new AccountFragment_MembersInjector(webSocketServiceProvider, fadFedDatabaseProvider, fadFedApiServiceProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    injectWebSocketService(instance, webSocketServiceProvider.get());
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
    injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.AccountFragment.webSocketService")
  public static void injectWebSocketService(AccountFragment instance,
      FadFedWebSocketService webSocketService) {
    instance.webSocketService = webSocketService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.AccountFragment.fadFedDatabase")
  public static void injectFadFedDatabase(AccountFragment instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.AccountFragment.fadFedApiService")
  public static void injectFadFedApiService(AccountFragment instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.AccountFragment.lifecycleRegistry")
  public static void injectLifecycleRegistry(AccountFragment instance,
      LifecycleRegistry lifecycleRegistry) {
    instance.lifecycleRegistry = lifecycleRegistry;
  }
}
