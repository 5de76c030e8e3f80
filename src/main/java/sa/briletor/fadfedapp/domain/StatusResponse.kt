/*
 * Holds status values; all fields but skipCostEnabled are nullable, so readers must handle missing
 * values.
 */
package sa.briletor.fadfedapp.domain

data class StatusResponse(
    val premium: Boolean?,
    val matchGroug: Int?,
    val algos: List<String>?,
    val blockEnd: Long?,
    val coins: Long?,
    val cost: Long? = null,
    val productId: String? = null,
    val premiumExpiry: Long? = null,
    val badName: Boolean? = false,
    val badImage: Boolean? = false,
    val monitoringWindow: Long? = null,
    val skips: Long? = null,
    val skipCostEnabled: Boolean = false,
    val skipCost: Long? = null,
    val skipCount: Long? = null
)
