/*
 * Holds one purchase record's fields; orderId is the only nullable one.
 */
package sa.briletor.fadfedapp.domain

data class PurchaseData (
    val orderId: String?,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val autoRenewing: Boolean
)
