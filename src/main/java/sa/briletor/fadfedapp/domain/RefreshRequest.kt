/*
 * Carries a single Long since value for a refresh request.
 */
package sa.briletor.fadfedapp.domain

data class RefreshRequest(
    val since: Long
)
