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
public final class GridPremiumFragment_MembersInjector implements MembersInjector<GridPremiumFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public GridPremiumFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GridPremiumFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new GridPremiumFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GridPremiumFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.premium.GridPremiumFragment.presenter")
  public static void injectPresenter(GridPremiumFragment instance, DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
