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
public final class PreviewPremiumFragment_MembersInjector implements MembersInjector<PreviewPremiumFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public PreviewPremiumFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PreviewPremiumFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new PreviewPremiumFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PreviewPremiumFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.premium.PreviewPremiumFragment.presenter")
  public static void injectPresenter(PreviewPremiumFragment instance, DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
