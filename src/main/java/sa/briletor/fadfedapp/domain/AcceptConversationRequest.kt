/*
 * Carries one non-null chat identifier; as a data class it gets value equality and copy.
 */
package sa.briletor.fadfedapp.domain

data class AcceptConversationRequest(val chatId: String)
