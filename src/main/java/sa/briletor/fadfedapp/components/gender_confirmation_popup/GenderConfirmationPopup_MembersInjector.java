package sa.briletor.fadfedapp.components.gender_confirmation_popup;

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
public final class GenderConfirmationPopup_MembersInjector implements MembersInjector<GenderConfirmationPopup> {
  private final Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider;

  public GenderConfirmationPopup_MembersInjector(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    this.fadFedWebSocketServiceProvider = fadFedWebSocketServiceProvider;
  }

  public static MembersInjector<GenderConfirmationPopup> create(
      Provider<FadFedWebSocketService> fadFedWebSocketServiceProvider) {
    return new GenderConfirmationPopup_MembersInjector(fadFedWebSocketServiceProvider);
  }

  @Override
  public void injectMembers(GenderConfirmationPopup instance) {
    injectFadFedWebSocketService(instance, fadFedWebSocketServiceProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.components.gender_confirmation_popup.GenderConfirmationPopup.fadFedWebSocketService")
  public static void injectFadFedWebSocketService(GenderConfirmationPopup instance,
      FadFedWebSocketService fadFedWebSocketService) {
    instance.fadFedWebSocketService = fadFedWebSocketService;
  }
}
