/*
 * Holds STUN and TURN server lists with one username and password; only the password is mutable.
 */
package sa.briletor.fadfedapp.domain

data class IceServers(
    val stunServers:List<String>,
    val turnServers:List<String>,
    val username:String,
    var password:String,
)
