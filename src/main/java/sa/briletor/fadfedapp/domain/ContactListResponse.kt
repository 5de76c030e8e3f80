/*
 * Pairs a list of UserChanged entries with a version that defaults to zero when not supplied.
 */
package sa.briletor.fadfedapp.domain

data class ContactListResponse(
    val contact: List<UserChanged>,
    val version: Long = (0L)
)
