/*
 * Pairs a service string with its PurchaseDataData payload in one immutable value.
 */
package sa.briletor.fadfedapp.domain

data class ValidatePurchaseRequest(
    val service: String,
    val data: PurchaseDataData
)
