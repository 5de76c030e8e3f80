/*
 * Holds six nullable strings; any of them may be absent, so readers must null-check each one.
 */
package sa.briletor.fadfedapp.domain

data class Content(
    val content: String?,
    val gender: String?,
    val image: String?,
    val name: String?,
    val type: String?,
    val username: String?
)
