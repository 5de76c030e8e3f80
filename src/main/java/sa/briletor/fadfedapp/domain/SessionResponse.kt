/*
 * Four nullable strings, state, sessionId, udid and serverId, compared by value.
 */
package sa.briletor.fadfedapp.domain

data class SessionResponse(val state: String?, val sessionId: String?, val udid: String?, val serverId: String?)
