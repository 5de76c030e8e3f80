package sa.briletor.fadfedapp.ui.new_chat.secret_message;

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
public final class SecretMessageActivity_MembersInjector implements MembersInjector<SecretMessageActivity> {
  private final Provider<SecretMessagePresenter> secretMessagePresenterProvider;

  public SecretMessageActivity_MembersInjector(
      Provider<SecretMessagePresenter> secretMessagePresenterProvider) {
    this.secretMessagePresenterProvider = secretMessagePresenterProvider;
  }

  public static MembersInjector<SecretMessageActivity> create(
      Provider<SecretMessagePresenter> secretMessagePresenterProvider) {
    return new SecretMessageActivity_MembersInjector(secretMessagePresenterProvider);
  }

  @Override
  public void injectMembers(SecretMessageActivity instance) {
    injectSecretMessagePresenter(instance, secretMessagePresenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.new_chat.secret_message.SecretMessageActivity.secretMessagePresenter")
  public static void injectSecretMessagePresenter(SecretMessageActivity instance,
      SecretMessagePresenter secretMessagePresenter) {
    instance.secretMessagePresenter = secretMessagePresenter;
  }
}
