package sa.briletor.fadfedapp.ui.call;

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
public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  private final Provider<CallPresenter> presenterProvider;

  public CallActivity_MembersInjector(Provider<CallPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CallActivity> create(Provider<CallPresenter> presenterProvider) {
    return new CallActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.call.CallActivity.presenter")
  public static void injectPresenter(CallActivity instance, CallPresenter presenter) {
    instance.presenter = presenter;
  }
}
