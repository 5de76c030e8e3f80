package sa.briletor.fadfedapp.service;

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
public final class ChatService_MembersInjector implements MembersInjector<ChatService> {
  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public ChatService_MembersInjector(Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<ChatService> create(Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new ChatService_MembersInjector(fadFedDatabaseProvider, fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(ChatService instance) {
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.service.ChatService.fadFedDatabase")
  public static void injectFadFedDatabase(ChatService instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.service.ChatService.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(ChatService instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
