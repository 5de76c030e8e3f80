package sa.briletor.fadfedapp.ui.main.settings.profile;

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
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfilePresenter> accountPresenterProvider;

  public ProfileFragment_MembersInjector(Provider<ProfilePresenter> accountPresenterProvider) {
    this.accountPresenterProvider = accountPresenterProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ProfilePresenter> accountPresenterProvider) {
    return new ProfileFragment_MembersInjector(accountPresenterProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectAccountPresenter(instance, accountPresenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.profile.ProfileFragment.accountPresenter")
  public static void injectAccountPresenter(ProfileFragment instance,
      ProfilePresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }
}
