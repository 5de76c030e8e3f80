package sa.briletor.fadfedapp.ui.name_blocked;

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
public final class BlockedNameFragment_MembersInjector implements MembersInjector<BlockedNameFragment> {
  private final Provider<BlockedNamePresenter> presenterProvider;

  public BlockedNameFragment_MembersInjector(Provider<BlockedNamePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BlockedNameFragment> create(
      Provider<BlockedNamePresenter> presenterProvider) {
    return new BlockedNameFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BlockedNameFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.name_blocked.BlockedNameFragment.presenter")
  public static void injectPresenter(BlockedNameFragment instance, BlockedNamePresenter presenter) {
    instance.presenter = presenter;
  }
}
