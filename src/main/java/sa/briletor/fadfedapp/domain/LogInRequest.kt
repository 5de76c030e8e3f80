package sa.briletor.fadfedapp.domain

/**
 * Every field has a default, so LogInRequest() alone is valid.
 */
data class LogInRequest(
    val username:String? = null,
    val password:String? = null,
    val mode:String? = null,
    val idToken: String? = null,
    val isRooted:Boolean= false,
    val isEmulator:Boolean= false,
)
