package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.TypingRequest
import timber.log.Timber

/**
 * Serializes a TypingRequest into the socket message ["type", {"to": ...}].
 */
class TypingRequestAdapter : JsonSerializer<TypingRequest> {
    override fun serialize(
        src: TypingRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The 2 is only the initial capacity. The array gets the event name, then the payload
        // object.
        return JsonArray(2).apply {
            add("type")
            add(JsonObject().apply {
                // When src or its "to" is null, the property is left out and the payload is sent
                // as {}.
                src?.to?.let { addProperty("to", it) }
            })
        }.also { Timber.tag("Socket TypingReq").d("$it") }
    }
}
