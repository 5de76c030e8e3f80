/*
 * Asks the repository to disconnect the socket and reports the result once through the use-case
 * callback, either as success with a null response or as an error with a fixed message.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class DisconnectSession extends UseCase<DisconnectSession.RequestValues, DisconnectSession.ResponseValue> {

  private final ChatRepository mChatRepository;

  public DisconnectSession(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override
  protected void executeUseCase(DisconnectSession.RequestValues requestValues) {
    mChatRepository.disconnectSocket(new ChatDataSource.SocketDisconnectCallback() {
      @Override public void onDisconnect() {
        // Passes null rather than a ResponseValue, so listeners get no message object on success.
        getUseCaseCallback().onSuccess(null);
      }

      @Override public void onDisconnectError() {
        getUseCaseCallback().onError("disconnect error");
      }
    });
  }

  /**
   * Empty because disconnecting needs no input; executeUseCase ignores the request.
   */
  public static final class RequestValues implements UseCase.RequestValues {

  }

  public static final class ResponseValue implements UseCase.ResponseValue {
    private String mMessage;

    public ResponseValue(@NonNull String message) {
      // Guava's Preconditions throws a NullPointerException with the given text when message is
      // null, so a ResponseValue always holds a non-null message.
      mMessage = Preconditions.checkNotNull(message, "callback cannot be null!");
    }

    public String getMessage() {
      return mMessage;
    }
  }
}
