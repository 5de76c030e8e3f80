package sa.briletor.fadfedapp.ui.main.settings.help;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedApiService;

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
public final class FaqFragment_MembersInjector implements MembersInjector<FaqFragment> {
  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  public FaqFragment_MembersInjector(Provider<FadFedApiService> fadFedApiServiceProvider) {
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
  }

  public static MembersInjector<FaqFragment> create(
      Provider<FadFedApiService> fadFedApiServiceProvider) {
    return new FaqFragment_MembersInjector(fadFedApiServiceProvider);
  }

  @Override
  public void injectMembers(FaqFragment instance) {
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.help.FaqFragment.fadFedApiService")
  public static void injectFadFedApiService(FaqFragment instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }
}
