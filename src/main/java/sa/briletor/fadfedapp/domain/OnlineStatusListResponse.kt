/*
 * Wraps a list of OnlineStatusResponse entries as one response body.
 */
package sa.briletor.fadfedapp.domain

data class OnlineStatusListResponse(
    val statusList: List<OnlineStatusResponse>
)
