/*
 * Holds three nullable strings, so callers must handle any of them being absent.
 */
package sa.briletor.fadfedapp.domain

data class AckResponse(
    val messageId: String?,
    val status: String?,
    val by: String?
)
