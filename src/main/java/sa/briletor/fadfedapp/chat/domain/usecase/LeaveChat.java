/*
 * Tells the repository to leave the current chat. executeUseCase never calls the use-case
 * callback, so callers get no success or error signal.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class LeaveChat extends UseCase<LeaveChat.RequestValues, LeaveChat.ResponseValue> {

  private final ChatRepository mChatRepository;

  public LeaveChat(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override
  protected void executeUseCase(LeaveChat.RequestValues requestValues) {
    mChatRepository.leaveChat();
  }

  public static final class RequestValues implements UseCase.RequestValues {
  }

  public static final class ResponseValue implements UseCase.ResponseValue {
  }
}
