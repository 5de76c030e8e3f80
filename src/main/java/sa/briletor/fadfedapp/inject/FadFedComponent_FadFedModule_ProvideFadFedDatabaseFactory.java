/*
 * Hands the app database to Dagger: get takes the Application from its provider and calls the
 * module's provideFadFedDatabase with it. create is a static shortcut to the constructor, and the
 * static provideFadFedDatabase lets callers skip the provider. Both paths reject a null module
 * result.
 */
package sa.briletor.fadfedapp.inject;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.briletor.fadfedapp.data.FadFedDatabase;

public final class FadFedComponent_FadFedModule_ProvideFadFedDatabaseFactory implements Factory<FadFedDatabase> {
  private final FadFedComponent.FadFedModule module;

  private final Provider<Application> applicationProvider;

  public FadFedComponent_FadFedModule_ProvideFadFedDatabaseFactory(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FadFedDatabase get() {
    return provideFadFedDatabase(module, applicationProvider.get());
  }

  public static FadFedComponent_FadFedModule_ProvideFadFedDatabaseFactory create(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    return new FadFedComponent_FadFedModule_ProvideFadFedDatabaseFactory(module, applicationProvider);
  }

  public static FadFedDatabase provideFadFedDatabase(FadFedComponent.FadFedModule instance,
      Application application) {
    // checkNotNullFromProvides throws a NullPointerException instead of returning null, so a null
    // from the module surfaces here.
    return Preconditions.checkNotNullFromProvides(instance.provideFadFedDatabase(application));
  }
}
