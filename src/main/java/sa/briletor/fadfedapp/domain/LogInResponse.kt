/*
 * Holds the non-null token and udid returned in a login response.
 */
package sa.briletor.fadfedapp.domain

data class LogInResponse(
    val token:String,
    val udid:String,
)
