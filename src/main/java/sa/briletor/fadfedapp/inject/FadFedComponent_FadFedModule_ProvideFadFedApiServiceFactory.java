/*
 * Supplies the API service to Dagger by fetching the Application from its provider and passing it
 * to the module's provideFadFedApiService. get and the static provideFadFedApiService share this
 * path. The result passes through Preconditions.checkNotNullFromProvides, which throws a
 * NullPointerException when the module returns null.
 */
package sa.briletor.fadfedapp.inject;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.briletor.fadfedapp.api.FadFedApiService;

public final class FadFedComponent_FadFedModule_ProvideFadFedApiServiceFactory implements Factory<FadFedApiService> {
  private final FadFedComponent.FadFedModule module;

  private final Provider<Application> applicationProvider;

  public FadFedComponent_FadFedModule_ProvideFadFedApiServiceFactory(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FadFedApiService get() {
    // The Application is fetched from its provider on each get call, not once at construction.
    return provideFadFedApiService(module, applicationProvider.get());
  }

  public static FadFedComponent_FadFedModule_ProvideFadFedApiServiceFactory create(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    return new FadFedComponent_FadFedModule_ProvideFadFedApiServiceFactory(module, applicationProvider);
  }

  public static FadFedApiService provideFadFedApiService(FadFedComponent.FadFedModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideFadFedApiService(application));
  }
}
