/*
 * Sends one chat message through the repository, with a GIF flag and a recipient, and reports the
 * result. Both repository outcomes arrive as onSuccess: a sent message as a normal ResponseValue
 * and a failed one with isError set, so the caller still receives the failed ChatMessage.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class SendMessage extends UseCase<SendMessage.RequestValues, SendMessage.ResponseValue> {

  private final ChatRepository mChatRepository;

  public SendMessage(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override protected void executeUseCase(SendMessage.RequestValues requestValues) {
    mChatRepository.sendMessage(requestValues.mMessage, requestValues.isGif, requestValues.to, new ChatDataSource.SocketMessageCallback() {
      @Override public void onMessageSend(ChatMessage message) {
        getUseCaseCallback().onSuccess(new ResponseValue(message));
      }

      @Override public void onMessageFailed(ChatMessage message) {
        // Failure is reported through onSuccess, not onError, so callers must check isError() on
        // every response.
        getUseCaseCallback().onSuccess(new ResponseValue(message, true));
      }
    });
  }

  public static final class RequestValues implements UseCase.RequestValues {

    /**
     * Passed to the repository as given; nothing here checks for null or empty text.
     */
    private String mMessage;
    private boolean isGif;
    private String to;

    public RequestValues(String message, boolean isGif, String to) {
      mMessage = message;
      this.isGif = isGif;
      this.to = to;
    }

  }

  public static final class ResponseValue implements UseCase.ResponseValue {
    private ChatMessage message;
    private boolean isError;

    /**
     * isError keeps its default of false, so this constructor marks a successful send.
     */
    public ResponseValue(ChatMessage message) {
      this.message = message;
    }

    public ResponseValue(ChatMessage message, boolean isError) {
      this.message = message;
      this.isError = isError;
    }

    public ChatMessage getMessage() {
      return message;
    }

    public boolean isError() {
      return isError;
    }
  }
}
