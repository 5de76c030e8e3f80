/*
 * Reads a "type" socket message into a TypingResponse, taking "chatId" and "by" from its payload
 * object. Any other event name gives null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.TypingResponse
import timber.log.Timber

class TypingResponseAdapter : JsonDeserializer<TypingResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TypingResponse? {
        var typingResponse: TypingResponse? = null
        val jsonArray = json?.asJsonArray
        // A null json or array makes the subject null, so it reaches the else branch and returns
        // null.
        when (jsonArray?.get(0)?.asString) {
            "type" -> {
                Timber.tag("Socket TypingRes").d("$jsonArray")
                // The incoming chatId is stored in chatId. A second element that is not an object
                // throws here.
                val jsonObject = jsonArray.get(1).asJsonObject

                // A missing "chatId" or "by" key leaves that field null instead of failing.
                typingResponse = TypingResponse(
                    chatId = jsonObject?.get("chatId")?.asString,
                    by = jsonObject?.get("by")?.asString
                )
            }
            else -> {
                // Other event names share this deserializer entry point, so they return null
                // instead of throwing.
                typingResponse = null
            }
        }
        return typingResponse
    }
}
