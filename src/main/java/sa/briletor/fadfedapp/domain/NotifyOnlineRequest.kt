/*
 * Pairs a udid with a notify flag to form one online-notification request.
 */
package sa.briletor.fadfedapp.domain

class NotifyOnlineRequest(
    val udid: String,
    val notify: Boolean
)
