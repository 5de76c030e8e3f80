/*
 * Holds one non-null "to" string; as a plain class it has no generated equals or toString.
 */
package sa.briletor.fadfedapp.domain

class CallRequest(
    val to: String
)
