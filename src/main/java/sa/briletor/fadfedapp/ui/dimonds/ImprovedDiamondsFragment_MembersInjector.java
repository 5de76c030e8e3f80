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
public final class ImprovedDiamondsFragment_MembersInjector implements MembersInjector<ImprovedDiamondsFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public ImprovedDiamondsFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ImprovedDiamondsFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new ImprovedDiamondsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ImprovedDiamondsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.dimonds.ImprovedDiamondsFragment.presenter")
  public static void injectPresenter(ImprovedDiamondsFragment instance,
      DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
