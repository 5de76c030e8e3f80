/*
 * Holds the chat identifier for a leave request; it may be null.
 */
package sa.briletor.fadfedapp.domain

data class LeaveRequest(
    val chatId: String?,
)
