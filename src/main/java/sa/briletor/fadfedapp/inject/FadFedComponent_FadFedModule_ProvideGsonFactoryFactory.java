/*
 * Supplies the Gson message adapter factory by calling the module's no-argument provideGsonFactory
 * and rejecting a null result. The type it returns is the same one the web socket service factory
 * asks for through its gsonProvider.
 */
package sa.briletor.fadfedapp.inject;

import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FadFedComponent_FadFedModule_ProvideGsonFactoryFactory implements Factory<GsonMessageAdapter.Factory> {
  private final FadFedComponent.FadFedModule module;

  public FadFedComponent_FadFedModule_ProvideGsonFactoryFactory(
      FadFedComponent.FadFedModule module) {
    this.module = module;
  }

  @Override
  public GsonMessageAdapter.Factory get() {
    // No dependency providers are involved, so the module alone decides the result.
    return provideGsonFactory(module);
  }

  public static FadFedComponent_FadFedModule_ProvideGsonFactoryFactory create(
      FadFedComponent.FadFedModule module) {
    return new FadFedComponent_FadFedModule_ProvideGsonFactoryFactory(module);
  }

  public static GsonMessageAdapter.Factory provideGsonFactory(
      FadFedComponent.FadFedModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGsonFactory());
  }
}
