/*
 * Carries the nullable chat identifier returned in a leave response.
 */
package sa.briletor.fadfedapp.domain

data class LeaveResponse(
    val chatId: String?,
)
