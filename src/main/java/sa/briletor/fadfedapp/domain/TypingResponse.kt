/*
 * Holds nullable chatId and by values; without data class, instances lack field-based equality.
 */
package sa.briletor.fadfedapp.domain

class TypingResponse (
    val chatId: String?,
    val by:String?
)
