/*
 * Turns an incoming socket frame into a LeaveResponse. The frame is a two-element array with the
 * event name first and a payload object second, and only the event name "leave" is accepted; any
 * other frame yields null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.LeaveResponse
import timber.log.Timber

class LeaveResponseAdapter : JsonDeserializer<LeaveResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LeaveResponse? {
        val jsonArray: JsonArray? = json?.asJsonArray
        if (jsonArray?.get(0)?.asString == "leave") {
            Timber.tag("Socket leave").d(jsonArray.toString())
            // chatId stays null when the payload has no chatId key.
            return LeaveResponse(
                chatId = jsonArray[1]?.asJsonObject?.get("chatId")?.asString,
            )
        } else return null
    }
}
