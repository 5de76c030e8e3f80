/*
 * Supplies FirebaseRemoteConfig to Dagger by calling the module's provideFireBaseRemoteConfig,
 * which takes no arguments, so this factory holds only the module. Both get and the static method
 * reject a null result with a NullPointerException.
 */
package sa.briletor.fadfedapp.inject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FadFedComponent_FadFedModule_ProvideFireBaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final FadFedComponent.FadFedModule module;

  public FadFedComponent_FadFedModule_ProvideFireBaseRemoteConfigFactory(
      FadFedComponent.FadFedModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    // Each call goes to the module again; any reuse of the returned instance is up to the module
    // or the component.
    return provideFireBaseRemoteConfig(module);
  }

  public static FadFedComponent_FadFedModule_ProvideFireBaseRemoteConfigFactory create(
      FadFedComponent.FadFedModule module) {
    return new FadFedComponent_FadFedModule_ProvideFireBaseRemoteConfigFactory(module);
  }

  public static FirebaseRemoteConfig provideFireBaseRemoteConfig(FadFedComponent.FadFedModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFireBaseRemoteConfig());
  }
}
