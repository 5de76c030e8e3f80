/*
 * Pairs a non-null question string with a non-null answer string.
 */
package sa.briletor.fadfedapp.domain

data class FaqQuestion(
    val question: String,
    val answer: String
)
