/*
 * Login payload whose credential fields all default to null and whose rooted and emulator flags
 * default to false.
 */
package sa.briletor.fadfedapp.domain

data class LogInRequest(
    val username:String? = null,
    val password:String? = null,
    val type:String? = null,
    val socialToken: String? = null,
    val rooted:Boolean= false,
    val emulator:Boolean= false,
)
