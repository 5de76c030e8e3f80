package sa.briletor.fadfedapp.ui.call;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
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
public final class CallService_MembersInjector implements MembersInjector<CallService> {
  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  public CallService_MembersInjector(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider) {
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
  }

  public static MembersInjector<CallService> create(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider,
      Provider<FadFedDatabase> fadFedDatabaseProvider) {
    return new CallService_MembersInjector(fadFedWebSocketServiceProvider, fadFedDatabaseProvider);
  }

  @Override
  public void injectMembers(CallService instance) {
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.call.CallService.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(CallService instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.call.CallService.fadFedDatabase")
  public static void injectFadFedDatabase(CallService instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }
}
