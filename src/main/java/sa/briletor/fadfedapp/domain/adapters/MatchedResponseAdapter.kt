/*
 * Reads an incoming "matched" frame into a MatchedResponse, taking each field from the payload
 * object at index 1. Frames with any other event name give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.MatchedResponse
import timber.log.Timber

class MatchedResponseAdapter : JsonDeserializer<MatchedResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MatchedResponse? {
        // Expects an array frame, because asJsonArray throws on any other element. The safe calls
        // do not guard the index, so fewer than two elements throws at jsonArray[1].
        val jsonArray = json?.asJsonArray
        if (jsonArray?.get(0)?.asString == "matched") {
            Timber.tag("Socket matched").d(jsonArray.toString())
            // chatId, premium and udid stay null when their keys are missing, while accepted and
            // initiate default to false.
            return MatchedResponse(
                chatId = jsonArray[1]?.asJsonObject?.get("chatId")?.asString,
                premium = jsonArray[1]?.asJsonObject?.get("premium")?.asBoolean,
                udid = jsonArray[1]?.asJsonObject?.get("udid")?.asString,
                accepted = jsonArray[1]?.asJsonObject?.get("accepted")?.asBoolean ?: false,
                initiate = jsonArray[1]?.asJsonObject?.get("initiate")?.asBoolean ?: false
            )
        } else return null
    }
}
