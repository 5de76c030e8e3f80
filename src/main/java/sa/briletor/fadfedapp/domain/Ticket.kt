/*
 * Holds support-ticket details; every field is nullable, and only email has a default, the empty
 * string.
 */
package sa.briletor.fadfedapp.domain

data class Ticket(
    val appVersion: String?,
    val date: String?,
    val deviceId: String?,
    val deviceInfo: String?,
    val email:String?="",
    val log: String?,
    val message: String?,
    val networkInfo: String?,
    val OS: String?,
    val udid: String?
)
