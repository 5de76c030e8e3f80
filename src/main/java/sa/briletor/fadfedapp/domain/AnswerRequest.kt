/*
 * Holds one non-null "to" string; as a plain class it has no generated equals or copy.
 */
package sa.briletor.fadfedapp.domain

class AnswerRequest(
    val to: String
)
