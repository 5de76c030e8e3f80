package sa.briletor.fadfedapp.ui.main;

import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedApiService;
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
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  private final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public MainActivity_MembersInjector(Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<FadFedApiService> fadFedApiServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new MainActivity_MembersInjector(fadFedApiServiceProvider, fadFedDatabaseProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
    injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.MainActivity.fadFedApiService")
  public static void injectFadFedApiService(MainActivity instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.MainActivity.fadFedDatabase")
  public static void injectFadFedDatabase(MainActivity instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.MainActivity.lifecycleRegistry")
  public static void injectLifecycleRegistry(MainActivity instance,
      LifecycleRegistry lifecycleRegistry) {
    instance.lifecycleRegistry = lifecycleRegistry;
  }
}
