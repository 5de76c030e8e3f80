/*
 * Every field defaults to null; name is read-only, while the other three can be reassigned.
 */
package sa.briletor.fadfedapp.domain

data class UpdateUserRequest(
    val name: String? = null,
    var gender: String? = null,
    var image: String? = null,
    var configuration: Configuration? = null
)
