/*
 * Reports a user's removal as a UserChanged keyed by udid.
 */
package sa.briletor.fadfedapp.domain

data class UserRemovedResponse(
    override val udid: String,
    val removed: Boolean?,
    val version: Long = 0
) : UserChanged(udid)
