/*
 * Asks the chat repository whether a premium purchase is in effect for a device, token and
 * session, and passes the answer back to the caller. A RequestValues object carries the three
 * strings into executeUseCase, which hands them to the repository along with a ValidateCallback.
 * That callback wraps a successful PremiumPurchaseCallback in a ResponseValue, or forwards the
 * error string; both go out through getUseCaseCallback from the UseCase base.
 */
package sa.briletor.fadfedapp.home.domain.usecase;

import androidx.annotation.NonNull;

import com.elvavan.callback.PremiumPurchaseCallback;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class CheckPremiumPurchase extends UseCase<CheckPremiumPurchase.RequestValues,
        CheckPremiumPurchase.ResponseValue> {
    private final ChatRepository mChatRepository;

    public CheckPremiumPurchase(@NonNull ChatRepository chatRepository) {
        mChatRepository = chatRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        // The arguments go in the order udid, token, sessionid. ValidatePurchase uses the same
        // callback type, so both use cases report a PremiumPurchaseCallback.
        mChatRepository.checkPremiumPurchase(requestValues.udid, requestValues.token, requestValues.sessionid, new ChatDataSource
                .ValidateCallback() {

            @Override
            public void onSuccess(PremiumPurchaseCallback status) {
                ResponseValue responseValue = new ResponseValue(status);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(String error) {
                // The error text is passed on unchanged, and no ResponseValue is built.
                getUseCaseCallback().onError(error);
            }

        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        String udid;
        String token;
        String sessionid;

        public RequestValues(String udid, String token, String sessionid) {
            this.udid = udid;
            this.token = token;
            this.sessionid = sessionid;

        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private PremiumPurchaseCallback purchaseCallback;

        public ResponseValue(PremiumPurchaseCallback purchaseCallback) {
            this.purchaseCallback = purchaseCallback;
        }

        public PremiumPurchaseCallback getPurchaseCallback() {
            return purchaseCallback;
        }
    }
}
