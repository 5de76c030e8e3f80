/*
 * Declares a use case bound to the chat repository passed to its constructor, with request and
 * response value types that carry no fields.
 */
package sa.briletor.fadfedapp.home.domain.usecase;

import androidx.annotation.NonNull;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class GetReportClasses extends UseCase<GetReportClasses.RequestValues, GetReportClasses.ResponseValue> {
    private final ChatRepository mChatRepository;

    public GetReportClasses(@NonNull ChatRepository chatRepository) {
        mChatRepository = chatRepository;
    }

    @Override
    protected void executeUseCase(final GetReportClasses.RequestValues requestValues) {

    }

    /**
     * Empty holder that fills the UseCase request type parameter.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        public RequestValues() {
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        public ResponseValue() {
        }

    }
}
