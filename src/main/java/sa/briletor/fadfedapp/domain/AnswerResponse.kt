/*
 * Wraps one nullable "by" string; as a plain class, two instances compare by identity.
 */
package sa.briletor.fadfedapp.domain

class AnswerResponse(
    val by: String?
)
