package sa.briletor.fadfedapp.ui.main.settings.premium;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;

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
public final class PremiumSettingsFragment_MembersInjector implements MembersInjector<PremiumSettingsFragment> {
  private final Provider<PremiumSettingsPresenter> presenterProvider;

  public PremiumSettingsFragment_MembersInjector(
      Provider<PremiumSettingsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PremiumSettingsFragment> create(
      Provider<PremiumSettingsPresenter> presenterProvider) {
    return new PremiumSettingsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PremiumSettingsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.premium.PremiumSettingsFragment.presenter")
  public static void injectPresenter(PremiumSettingsFragment instance,
      PremiumSettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
