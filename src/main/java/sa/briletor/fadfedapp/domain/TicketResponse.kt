/*
 * Pairs a non-null success flag with a non-null text message.
 */
package sa.briletor.fadfedapp.domain

data class TicketResponse(
    val success: Boolean,
    val message: String
)
