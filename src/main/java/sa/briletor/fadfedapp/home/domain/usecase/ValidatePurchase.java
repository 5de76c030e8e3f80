/*
 * Sends a purchase record to the chat repository for validation and reports the resulting premium
 * status. RequestValues bundles the udid, token and session id with a PurchaseBody. executeUseCase
 * passes all four to validatePremiumPurchase together with a ValidateCallback. On success it wraps
 * the returned PremiumPurchaseCallback in a ResponseValue, and on error it forwards the message;
 * both go out through getUseCaseCallback. The flow mirrors CheckPremiumPurchase except for the
 * extra purchase body and the repository method it calls.
 */
package sa.briletor.fadfedapp.home.domain.usecase;

import androidx.annotation.NonNull;

import com.elvavan.body.PurchaseBody;
import com.elvavan.callback.PremiumPurchaseCallback;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.ChatDataSource;
import sa.briletor.fadfedapp.data.source.ChatRepository;

public class ValidatePurchase extends UseCase<ValidatePurchase.RequestValues,
        ValidatePurchase.ResponseValue> {
    private final ChatRepository mChatRepository;

    public ValidatePurchase(@NonNull ChatRepository chatRepository) {
        mChatRepository = chatRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        // The purchase body is the fourth argument, after the three identity strings. The callback
        // type is the same ValidateCallback that CheckPremiumPurchase uses.
        mChatRepository.validatePremiumPurchase(requestValues.udid, requestValues.token, requestValues.sessionid, requestValues.purchaseBody, new ChatDataSource
                .ValidateCallback() {

            @Override
            public void onSuccess(PremiumPurchaseCallback purchaseCallback) {
                ResponseValue responseValue = new ResponseValue(purchaseCallback);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(String error) {
                getUseCaseCallback().onError(error);
            }

        });
    }

    /**
     * The fields are package-private, so executeUseCase reads them directly without getters.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        String udid;
        String token;
        String sessionid;
        PurchaseBody purchaseBody;

        public RequestValues(String udid, String token, String sessionid, PurchaseBody purchaseBody) {
            this.udid = udid;
            this.token = token;
            this.sessionid = sessionid;
            this.purchaseBody = purchaseBody;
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
