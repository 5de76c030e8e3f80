/*
 * Calls the repository's setUserTyping. It reads nothing from the request and never calls the
 * use-case callback, so callers get no confirmation.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class UserTyping extends UseCase<UserTyping.RequestValues, UserTyping.ResponseValue> {

  private final ChatRepository mChatRepository;

  public UserTyping(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override
  protected void executeUseCase(UserTyping.RequestValues requestValues) {
    mChatRepository.setUserTyping();
  }

  /**
   * An empty marker: executeUseCase ignores it, but the UseCase type parameters require a request
   * class.
   */
  public static final class RequestValues implements UseCase.RequestValues {
    public RequestValues() {
    }
  }

  public static final class ResponseValue implements UseCase.ResponseValue {
  }
}
