/*
 * Sends a purchase validation request to the API on an IO thread and handles the result on the
 * main thread. Loading is shown before the call and hidden on success, when the view gets the
 * server response together with the original billing Purchase.
 */
package sa.briletor.fadfedapp.ui.dimonds

import com.android.billingclient.api.Purchase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.base.BasePresenter
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.PurchaseResponse
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import timber.log.Timber
import javax.inject.Inject

class DiamondsPresenter @Inject constructor(
    fadFedWebSocketService: FadFedWebSocketService,
    fadFedDatabase: FadFedDatabase,
    private val fadFedApiService: FadFedApiService
) :
    BasePresenter<DiamondsView>(fadFedWebSocketService, fadFedDatabase) {


    fun validatePurchase(purchaseRequest: ValidatePurchaseRequest ,purchase: Purchase) {
        view.showLoading()
        Timber.d("Validating purchase: $purchaseRequest")
 
        this.subscriptions.add(
            fadFedApiService.validatePurchase(purchaseRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: PurchaseResponse ->
                    Timber.d("$response")
                    view.hideLoading()
 
                    view.purchaseDone(response, purchase)
                    // Clearing the shared subscriptions container disposes every subscription it
                    // holds, not only this request.
                    this.subscriptions.clear()

                }, { error ->
                    this.subscriptions.clear()
                    // On failure, hideLoading is never called; the repeated call below shows
                    // loading again and adds a new subscription to the just-cleared container.
                    Timber.e(error)
                    // Retry the validation after a failure
                    validatePurchase(purchaseRequest , purchase)  
                })
        )

    }
 
 
}
