/*
 * Pairs nullable to and content strings; either may be null.
 */
package sa.briletor.fadfedapp.domain

data class SendMessageRequest(val to: String?, val content: String?)
