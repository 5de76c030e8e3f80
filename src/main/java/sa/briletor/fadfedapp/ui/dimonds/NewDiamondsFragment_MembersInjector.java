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
public final class NewDiamondsFragment_MembersInjector implements MembersInjector<NewDiamondsFragment> {
  private final Provider<DiamondsPresenter> presenterProvider;

  public NewDiamondsFragment_MembersInjector(Provider<DiamondsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewDiamondsFragment> create(
      Provider<DiamondsPresenter> presenterProvider) {
    return new NewDiamondsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NewDiamondsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.dimonds.NewDiamondsFragment.presenter")
  public static void injectPresenter(NewDiamondsFragment instance, DiamondsPresenter presenter) {
    instance.presenter = presenter;
  }
}
