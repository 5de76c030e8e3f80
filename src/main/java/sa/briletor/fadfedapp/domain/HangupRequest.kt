/*
 * Holds non-null "to" and "reason" strings; as a plain class it has no generated equals.
 */
package sa.briletor.fadfedapp.domain

class HangupRequest(
    val to: String,
    val reason: String
)
