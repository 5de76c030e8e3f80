package sa.briletor.fadfedapp.ui.main.matching;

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
public final class MatchingFragment_MembersInjector implements MembersInjector<MatchingFragment> {
  private final Provider<MatchingPresenter> presenterProvider;

  public MatchingFragment_MembersInjector(Provider<MatchingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MatchingFragment> create(
      Provider<MatchingPresenter> presenterProvider) {
    return new MatchingFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MatchingFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.matching.MatchingFragment.presenter")
  public static void injectPresenter(MatchingFragment instance, MatchingPresenter presenter) {
    instance.presenter = presenter;
  }
}
