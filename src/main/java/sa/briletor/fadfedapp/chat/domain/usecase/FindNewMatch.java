/*
 * Asks the repository for a new chat partner, passing a blocked flag and a report reason, and
 * reports either a success with no data or a fixed error string.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class FindNewMatch extends UseCase<FindNewMatch.RequestValues, FindNewMatch.ResponseValue> {

  private final ChatRepository mChatRepository;

  public FindNewMatch(@NonNull ChatRepository chatRepository) {
    mChatRepository = chatRepository;
  }

  @Override protected void executeUseCase(FindNewMatch.RequestValues requestValues) {
    // Reads the private fields of RequestValues directly, which the enclosing class may do because
    // RequestValues is nested in it.
    mChatRepository.findNewMatch(requestValues.isBlocked, requestValues.reportReason, new ChatDataSource.FindMatchCallback() {
      @Override public void onSuccess() {
          getUseCaseCallback().onSuccess(new ResponseValue());
      }

      @Override public void onError() {
        getUseCaseCallback().onError("match finding error");
      }
    });
  }

  public static final class RequestValues implements UseCase.RequestValues {

    /**
     * Defaults used by the no-argument constructor: not blocked and an empty reason, so a plain
     * search sends false and "".
     */
    private boolean isBlocked = false;
    private String reportReason = "";
    public RequestValues() {

    }

    /**
     * reportReason is stored as given, so a null passed here reaches the repository unchanged.
     */
    public RequestValues(boolean isBlocked, String reportReason) {
      this.isBlocked = isBlocked;
      this.reportReason = reportReason;
    }

  }

  /**
   * Carries no data; the success callback itself is the only signal that the repository's
   * FindMatchCallback reported onSuccess.
   */
  public static final class ResponseValue implements UseCase.ResponseValue {

    public ResponseValue() {
    }
  }
}
