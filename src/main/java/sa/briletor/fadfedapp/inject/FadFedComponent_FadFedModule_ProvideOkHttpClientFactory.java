/*
 * Despite the method name, returns a Scarlet WebSocket.Factory, which the module's
 * provideOkHttpClient builds from the Application supplied by the provider. The web socket service
 * factory asks for this type through clientProvider. get and the static method both pass through
 * checkNotNullFromProvides, which throws a NullPointerException if the module returns null.
 */
package sa.briletor.fadfedapp.inject;

import android.app.Application;

import com.tinder.scarlet.WebSocket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FadFedComponent_FadFedModule_ProvideOkHttpClientFactory implements Factory<WebSocket.Factory> {
  private final FadFedComponent.FadFedModule module;

  private final Provider<Application> applicationProvider;

  public FadFedComponent_FadFedModule_ProvideOkHttpClientFactory(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WebSocket.Factory get() {
    // The Application provider is consulted on each call, not when the factory is constructed.
    return provideOkHttpClient(module, applicationProvider.get());
  }

  public static FadFedComponent_FadFedModule_ProvideOkHttpClientFactory create(
      FadFedComponent.FadFedModule module, Provider<Application> applicationProvider) {
    return new FadFedComponent_FadFedModule_ProvideOkHttpClientFactory(module, applicationProvider);
  }

  public static WebSocket.Factory provideOkHttpClient(FadFedComponent.FadFedModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(application));
  }
}
