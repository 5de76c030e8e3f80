package sa.briletor.fadfedapp.inject;

import android.app.Application;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import javax.annotation.processing.Generated;
import sa.briletor.fadfedapp.FadFedApplication;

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
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new ApplicationComponentImpl(application);
    }
  }

  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final Application application;

    private final ApplicationComponentImpl applicationComponentImpl = this;

    private ApplicationComponentImpl(Application applicationParam) {
      this.application = applicationParam;
    }

    @Override
    public Application application() {
      return application;
    }

    @Override
    public void inject(FadFedApplication application) {
    }
  }
}
