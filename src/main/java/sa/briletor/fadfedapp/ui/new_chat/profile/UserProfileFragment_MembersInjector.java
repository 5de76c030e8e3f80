package sa.briletor.fadfedapp.ui.new_chat.profile;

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
public final class UserProfileFragment_MembersInjector implements MembersInjector<UserProfileFragment> {
  private final Provider<ProfilePresenter> profilePresenterProvider;

  public UserProfileFragment_MembersInjector(Provider<ProfilePresenter> profilePresenterProvider) {
    this.profilePresenterProvider = profilePresenterProvider;
  }

  public static MembersInjector<UserProfileFragment> create(
      Provider<ProfilePresenter> profilePresenterProvider) {
    return new UserProfileFragment_MembersInjector(profilePresenterProvider);
  }

  @Override
  public void injectMembers(UserProfileFragment instance) {
    injectProfilePresenter(instance, profilePresenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.new_chat.profile.UserProfileFragment.profilePresenter")
  public static void injectProfilePresenter(UserProfileFragment instance,
      ProfilePresenter profilePresenter) {
    instance.profilePresenter = profilePresenter;
  }
}
