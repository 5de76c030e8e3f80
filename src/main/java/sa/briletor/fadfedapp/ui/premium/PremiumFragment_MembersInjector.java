package sa.briletor.fadfedapp.ui.premium;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.ui.dimonds.DiamondsPresenter;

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
public final class PremiumFragment_MembersInjector implements MembersInjector<PremiumFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public PremiumFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PremiumFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new PremiumFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PremiumFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.premium.PremiumFragment.presenter")
  public static void injectPresenter(PremiumFragment instance, DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
