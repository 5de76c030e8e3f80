/*
 * Holds one nullable "to" value; as a plain class, equality compares references, not fields.
 */
package sa.briletor.fadfedapp.domain

class TypingRequest (
    val to : String?
)
