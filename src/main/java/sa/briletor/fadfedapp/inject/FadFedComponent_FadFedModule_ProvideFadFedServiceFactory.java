/*
 * Builds the web socket service for Dagger from four inputs: a WebSocket.Factory, a
 * GsonMessageAdapter.Factory, the Application and a Scarlet LifecycleRegistry. get resolves each
 * provider in turn, hands the values to the module's provideFadFedService and rejects a null
 * result. Every provider is resolved again on each get call, so whether the four inputs are shared
 * between calls depends on how those providers are scoped.
 */
package sa.briletor.fadfedapp.inject;

import android.app.Application;

import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.briletor.fadfedapp.api.FadFedWebSocketService;

public final class FadFedComponent_FadFedModule_ProvideFadFedServiceFactory implements Factory<FadFedWebSocketService> {
  private final FadFedComponent.FadFedModule module;

  private final Provider<WebSocket.Factory> clientProvider;

  private final Provider<GsonMessageAdapter.Factory> gsonProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public FadFedComponent_FadFedModule_ProvideFadFedServiceFactory(
      FadFedComponent.FadFedModule module, Provider<WebSocket.Factory> clientProvider,
      Provider<GsonMessageAdapter.Factory> gsonProvider,
      Provider<Application> applicationProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  @Override
  public FadFedWebSocketService get() {
    // The providers are resolved left to right in argument order: client, gson, application, then
    // lifecycle registry. A provider that throws keeps the later ones from running.
    return provideFadFedService(module, clientProvider.get(), gsonProvider.get(), applicationProvider.get(), lifecycleRegistryProvider.get());
  }

  public static FadFedComponent_FadFedModule_ProvideFadFedServiceFactory create(
      FadFedComponent.FadFedModule module, Provider<WebSocket.Factory> clientProvider,
      Provider<GsonMessageAdapter.Factory> gsonProvider,
      Provider<Application> applicationProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new FadFedComponent_FadFedModule_ProvideFadFedServiceFactory(module, clientProvider, gsonProvider, applicationProvider, lifecycleRegistryProvider);
  }

  public static FadFedWebSocketService provideFadFedService(FadFedComponent.FadFedModule instance,
      WebSocket.Factory client, GsonMessageAdapter.Factory gson, Application application,
      LifecycleRegistry lifecycleRegistry) {
    // A null service from the module becomes a NullPointerException here, so callers of get never
    // receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideFadFedService(client, gson, application, lifecycleRegistry));
  }
}
