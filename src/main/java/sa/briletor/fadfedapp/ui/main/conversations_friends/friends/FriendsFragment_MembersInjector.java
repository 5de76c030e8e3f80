package sa.briletor.fadfedapp.ui.main.conversations_friends.friends;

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
public final class FriendsFragment_MembersInjector implements MembersInjector<FriendsFragment> {
  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public FriendsFragment_MembersInjector(Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<FriendsFragment> create(
      Provider<FadFedDatabase> fadFedDatabaseProvider,
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new FriendsFragment_MembersInjector(fadFedDatabaseProvider, fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(FriendsFragment instance) {
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.conversations_friends.friends.FriendsFragment.fadFedDatabase")
  public static void injectFadFedDatabase(FriendsFragment instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.conversations_friends.friends.FriendsFragment.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(FriendsFragment instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
