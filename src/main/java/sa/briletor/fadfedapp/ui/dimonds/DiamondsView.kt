/*
 * Screen callbacks: purchaseDone receives the server's validation response and the Purchase that
 * was validated.
 */
package sa.briletor.fadfedapp.ui.dimonds

import com.android.billingclient.api.Purchase
import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.domain.PurchaseResponse

interface DiamondsView : BaseView {


    fun purchaseDone(purchaseResponse: PurchaseResponse?, purchase: Purchase)
}
