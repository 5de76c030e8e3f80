package sa.briletor.fadfedapp.ui.new_chat.match;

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
public final class MatchFragment_MembersInjector implements MembersInjector<MatchFragment> {
  private final Provider<MatchPresenter> presenterProvider;

  public MatchFragment_MembersInjector(Provider<MatchPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MatchFragment> create(Provider<MatchPresenter> presenterProvider) {
    return new MatchFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MatchFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.new_chat.match.MatchFragment.presenter")
  public static void injectPresenter(MatchFragment instance, MatchPresenter presenter) {
    instance.presenter = presenter;
  }
}
