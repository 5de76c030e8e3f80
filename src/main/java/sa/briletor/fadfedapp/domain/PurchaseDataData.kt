/*
 * Pairs a PurchaseData record with its signature string.
 */
package sa.briletor.fadfedapp.domain

data class PurchaseDataData(
    val data: PurchaseData,
    val signature: String
)
