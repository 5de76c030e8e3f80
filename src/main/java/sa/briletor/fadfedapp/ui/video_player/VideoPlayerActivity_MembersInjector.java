package sa.briletor.fadfedapp.ui.video_player;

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
public final class VideoPlayerActivity_MembersInjector implements MembersInjector<VideoPlayerActivity> {
  private final Provider<VideoPlayerPresenter> videoPlayerPresenterProvider;

  public VideoPlayerActivity_MembersInjector(
      Provider<VideoPlayerPresenter> videoPlayerPresenterProvider) {
    this.videoPlayerPresenterProvider = videoPlayerPresenterProvider;
  }

  public static MembersInjector<VideoPlayerActivity> create(
      Provider<VideoPlayerPresenter> videoPlayerPresenterProvider) {
    return new VideoPlayerActivity_MembersInjector(videoPlayerPresenterProvider);
  }

  @Override
  public void injectMembers(VideoPlayerActivity instance) {
    injectVideoPlayerPresenter(instance, videoPlayerPresenterProvider.get());
  }

  @InjectedFieldSignature("sa.briletor.fadfedapp.ui.video_player.VideoPlayerActivity.videoPlayerPresenter")
  public static void injectVideoPlayerPresenter(VideoPlayerActivity instance,
      VideoPlayerPresenter videoPlayerPresenter) {
    instance.videoPlayerPresenter = videoPlayerPresenter;
  }
}
