/*
 * Fetches a chat status from the chat repository and hands it to the use case's caller.
 * executeUseCase ignores its RequestValues, which carries no data, and registers a
 * LoadStatusCallback with the repository. On success the WefaqStatusCallback is wrapped in a
 * ResponseValue and read back through getStatus. On failure the error string goes straight to
 * getUseCaseCallback.
 */
package sa.briletor.fadfedapp.home.domain.usecase;

import androidx.annotation.NonNull;

import com.elvavan.callback.WefaqStatusCallback;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class GetChatHealth extends UseCase<GetChatHealth.RequestValues, GetChatHealth.ResponseValue> {
    private final ChatRepository mChatRepository;

    public GetChatHealth(@NonNull ChatRepository chatRepository) {
        mChatRepository = chatRepository;
    }

    @Override
    protected void executeUseCase(final GetChatHealth.RequestValues requestValues) {

        // No value from the request reaches the repository, so every call asks for the same
        // status.
        mChatRepository.getChatHealth(new ChatDataSource.LoadStatusCallback() {

            @Override
            public void onSuccess(WefaqStatusCallback status) {
                GetChatHealth.ResponseValue responseValue = new GetChatHealth.ResponseValue(status);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(String error) {
                getUseCaseCallback().onError(error);
            }

        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public RequestValues() {
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private WefaqStatusCallback statusCallback;

        public ResponseValue(WefaqStatusCallback statusCallback) {
            this.statusCallback = statusCallback;
        }

        public WefaqStatusCallback getStatus() {
            return statusCallback;
        }
    }
}
