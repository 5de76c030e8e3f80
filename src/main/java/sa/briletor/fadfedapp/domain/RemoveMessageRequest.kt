/*
 * Immutable value pairing a messageId with a udid, compared by both fields.
 */
package sa.briletor.fadfedapp.domain

data class RemoveMessageRequest(val messageId: String, val udid: String)
