/*
 * Pairs a nullable messageId with a nullable status string, compared by value.
 */
package sa.briletor.fadfedapp.domain

data class SendAckRequest(val messageId: String?, val status: String?)
