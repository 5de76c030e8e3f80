/*
 * Passes a string to the repository's setAlgo and returns without calling the use-case callback,
 * so no success or error is reported.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class SetupAlgo extends UseCase<SetupAlgo.RequestValues, SetupAlgo.ResponseValue> {

  private final ChatRepository mChatRepository;

  public SetupAlgo(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override protected void executeUseCase(SetupAlgo.RequestValues requestValues) {
    mChatRepository.setAlgo(requestValues.algo);
  }

  public static final class RequestValues implements UseCase.RequestValues {

    /**
     * Forwarded unchanged with no validation here, so whatever the caller supplies, null included,
     * reaches setAlgo.
     */
    private String algo;

    public RequestValues(String algo) {
      this.algo = algo;
    }

  }

  public static final class ResponseValue implements UseCase.ResponseValue {

  }
}
