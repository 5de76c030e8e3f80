package sa.briletor.fadfedapp.components.flagged_image_popup;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import sa.briletor.fadfedapp.api.FadFedWebSocketService;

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
public final class FlaggedImagePopup_MembersInjector implements MembersInjector<FlaggedImagePopup> {
  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public FlaggedImagePopup_MembersInjector(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<FlaggedImagePopup> create(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new FlaggedImagePopup_MembersInjector(fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(FlaggedImagePopup instance) {
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.components.flagged_image_popup.FlaggedImagePopup.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(FlaggedImagePopup instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
