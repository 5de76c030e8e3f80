/*
 * Reads the server's "session" frame into a SessionResponse. state, sessionId, udid and serverId
 * are taken from the second array element. Other frame kinds give null. Within a session frame,
 * any absent field becomes null instead of failing, so checking those values is left to the
 * caller.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.SessionResponse

import timber.log.Timber

class SessionResponseAdapter : JsonDeserializer<SessionResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SessionResponse? {
        val jsonArray = json?.asJsonArray
        val type = jsonArray?.get(0)?.asString
        // Kotlin's nullable equals returns false for a null kind, so such input also returns null.
        if (type.equals("session")) {
            Timber.tag("Socket SessionRes").d(jsonArray.toString())
            val responseObject = jsonArray?.get(1)?.asJsonObject
            val state = responseObject?.get("state")?.asString
            val sessionId = responseObject?.get("sessionId")?.asString
            val udid = responseObject?.get("udid")?.asString
            val serverId = responseObject?.get("serverId")?.asString
            return SessionResponse(state, sessionId, udid, serverId)
        }
        return null
    }
}
