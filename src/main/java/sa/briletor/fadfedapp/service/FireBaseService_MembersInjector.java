package sa.briletor.fadfedapp.service;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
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
public final class FireBaseService_MembersInjector implements MembersInjector<FireBaseService> {
  private final Provider<FadFedDatabase> fadFedDatabaseProvider;

  public FireBaseService_MembersInjector(Provider<FadFedDatabase> fadFedDatabaseProvider) {
    this.fadFedDatabaseProvider = fadFedDatabaseProvider;
  }

  public static MembersInjector<FireBaseService> create(
      Provider<FadFedDatabase> fadFedDatabaseProvider) {
    return new FireBaseService_MembersInjector(fadFedDatabaseProvider);
  }

  @Override
  public void injectMembers(FireBaseService instance) {
    injectFadFedDatabase(instance, fadFedDatabaseProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.service.FireBaseService.fadFedDatabase")
  public static void injectFadFedDatabase(FireBaseService instance, FadFedDatabase fadFedDatabase) {
    instance.fadFedDatabase = fadFedDatabase;
  }
}
