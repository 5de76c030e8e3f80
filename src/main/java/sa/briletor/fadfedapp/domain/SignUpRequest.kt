/*
 * Holds sign-up fields; every field has a default, so callers may pass only some.
 */
package sa.briletor.fadfedapp.domain

data class SignUpRequest(
    val username: String? = null,
    val password: String? = null,
    val `$password`: String? = null,
    val mode: String? = null,
    val idToken: String? = null,
    val isRooted: Boolean = false,
    val isEmulator: Boolean = false
)
