/*
 * Supplies the Scarlet LifecycleRegistry by delegating to the module's no-argument
 * provideLifeCycleRegistry and rejecting a null result. It returns the type the web socket service
 * factory takes through lifecycleRegistryProvider.
 */
package sa.briletor.fadfedapp.inject;

import com.tinder.scarlet.lifecycle.LifecycleRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FadFedComponent_FadFedModule_ProvideLifeCycleRegistryFactory implements Factory<LifecycleRegistry> {
  private final FadFedComponent.FadFedModule module;

  public FadFedComponent_FadFedModule_ProvideLifeCycleRegistryFactory(
      FadFedComponent.FadFedModule module) {
    this.module = module;
  }

  @Override
  public LifecycleRegistry get() {
    // Delegates on every call; whether one registry is shared depends on the module or the
    // component scoping.
    return provideLifeCycleRegistry(module);
  }

  public static FadFedComponent_FadFedModule_ProvideLifeCycleRegistryFactory create(
      FadFedComponent.FadFedModule module) {
    return new FadFedComponent_FadFedModule_ProvideLifeCycleRegistryFactory(module);
  }

  public static LifecycleRegistry provideLifeCycleRegistry(FadFedComponent.FadFedModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLifeCycleRegistry());
  }
}
