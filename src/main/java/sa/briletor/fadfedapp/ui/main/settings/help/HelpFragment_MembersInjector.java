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
public final class HelpFragment_MembersInjector implements MembersInjector<HelpFragment> {
  private final Provider<FadFedApiService> fadFedApiServiceProvider;

  public HelpFragment_MembersInjector(Provider<FadFedApiService> fadFedApiServiceProvider) {
    this.fadFedApiServiceProvider = fadFedApiServiceProvider;
  }

  public static MembersInjector<HelpFragment> create(
      Provider<FadFedApiService> fadFedApiServiceProvider) {
    return new HelpFragment_MembersInjector(fadFedApiServiceProvider);
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    injectFadFedApiService(instance, fadFedApiServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.main.settings.help.HelpFragment.fadFedApiService")
  public static void injectFadFedApiService(HelpFragment instance,
      FadFedApiService fadFedApiService) {
    instance.fadFedApiService = fadFedApiService;
  }
}
