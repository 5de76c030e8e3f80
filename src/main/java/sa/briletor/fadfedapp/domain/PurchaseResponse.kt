/*
 * Holds purchase result fields, with the expiration time kept as a String.
 */
package sa.briletor.fadfedapp.domain

data class PurchaseResponse(
    val orderId: String,
    val productId: String,
    val expirationTime: String,
    val recurring: Boolean,
    val product: String,
    val service: String
)
