/*
 * Holds a nullable "by" string and a nullable Long "ts"; either may be absent.
 */
package sa.briletor.fadfedapp.domain

class CallResponse(
    val by: String?,
    val ts: Long?
)
