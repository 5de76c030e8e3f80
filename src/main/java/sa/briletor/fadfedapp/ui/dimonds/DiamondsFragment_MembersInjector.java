package sa.briletor.fadfedapp.ui.dimonds;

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
public final class DiamondsFragment_MembersInjector implements MembersInjector<DiamondsFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public DiamondsFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DiamondsFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new DiamondsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DiamondsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.dimonds.DiamondsFragment.presenter")
  public static void injectPresenter(DiamondsFragment instance, DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
