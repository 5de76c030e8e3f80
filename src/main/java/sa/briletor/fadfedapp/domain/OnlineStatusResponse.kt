/*
 * Holds one udid's online flag and lastSeen value; lastSeen is 0L when omitted.
 */
package sa.briletor.fadfedapp.domain

data class OnlineStatusResponse (
    val udid: String?,
    val online: Boolean,
    val lastSeen: Long = 0L
)
