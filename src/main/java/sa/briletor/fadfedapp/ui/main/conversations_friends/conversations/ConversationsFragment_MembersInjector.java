package sa.briletor.fadfedapp.ui.main.conversations_friends.conversations;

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
public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public ConversationsFragment_MembersInjector(Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<ConversationsFragment> create(
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new ConversationsFragment_MembersInjector(fadFedDatabaseProvider, fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(ConversationsFragment instance) {
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.conversations_friends.conversations.ConversationsFragment.fadFedDatabase")
  public static void injectFadFedDatabase(ConversationsFragment instance,
      FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.conversations_friends.conversations.ConversationsFragment.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(ConversationsFragment instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
