/*
 * Describes a match with nullable chat, premium and udid fields; accepted and initiate default to
 * false.
 */
package sa.briletor.fadfedapp.domain

data class MatchedResponse(
    val chatId: String?,
    val premium: Boolean?,
    val udid: String?,
    val accepted:Boolean = false,
    val initiate: Boolean = false,
)
