/*
 * Hands a list of pending messages to the repository to send again and passes on each result
 * through the use-case callback. A sent message becomes a ResponseValue holding it, while a
 * failure becomes a fixed error string.
 */
package sa.briletor.fadfedapp.chat.domain.usecase;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;
import sa.briletor.fadfedapp.data.source.model.PendingMessage;

public class ResendMessage extends UseCase<ResendMessage.RequestValues, ResendMessage.ResponseValue> {
    private final ChatRepository mChatRepository;

    public ResendMessage(@NonNull ChatRepository chatRepository) {
        mChatRepository = chatRepository;
    }
    @Override
    protected void executeUseCase(ResendMessage.RequestValues requestValues) {
        // Each onMessageSend the repository fires becomes a separate onSuccess, so one execution
        // is not limited to a single result.
        mChatRepository.reSendMessage(requestValues.pendingMessage ,new ChatDataSource.SocketMessageCallback() {
            @Override public void onMessageSend(ChatMessage message) {
                getUseCaseCallback().onSuccess(new ResendMessage.ResponseValue(message));
            }
            @Override public void onMessageFailed(ChatMessage message) {
                // Unlike SendMessage, failure goes to onError and the failed ChatMessage is not
                // passed on, so this callback does not tell the caller which message failed.
                getUseCaseCallback().onError("message re-sending failed");
            }
        });
    }
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * The list is kept by reference and handed to the repository as it is, so changes made to
         * it after construction are seen at execution.
         */
        private ArrayList<PendingMessage> pendingMessage;
        public RequestValues(ArrayList<PendingMessage> pendingMessage) {
            this.pendingMessage = pendingMessage;
        }
    }

    /**
     * Same shape as SendMessage.ResponseValue. Results from executeUseCase come from the
     * one-argument constructor, so their isError is false.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private ChatMessage message;
        private boolean isError;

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
