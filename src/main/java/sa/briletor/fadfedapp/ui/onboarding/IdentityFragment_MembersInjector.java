package sa.briletor.fadfedapp.ui.onboarding;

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
public final class IdentityFragment_MembersInjector implements MembersInjector<IdentityFragment> {
  private final Provider<IdentityPresenter> presenterProvider;

  public IdentityFragment_MembersInjector(Provider<IdentityPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IdentityFragment> create(
      Provider<IdentityPresenter> presenterProvider) {
    return new IdentityFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IdentityFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.onboarding.IdentityFragment.presenter")
  public static void injectPresenter(IdentityFragment instance, IdentityPresenter presenter) {
    instance.presenter = presenter;
  }
}
