/*
 * Reads a ["call", {by, ts}] socket frame into a CallResponse; any other event name gives null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.CallResponse
import timber.log.Timber
import java.lang.reflect.Type

class CallResponseAdapter: JsonDeserializer<CallResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CallResponse? {
        val jsonArr = json?.asJsonArray
        if (jsonArr?.get(0)?.asString == "call"){
            val item = jsonArr?.get(1)?.asJsonObject
            Timber.tag("Socket CallResponse").d("$jsonArr")
            val by = item?.get("by")?.asString
            // ts is read as a Long and, like by, stays null when the key is missing from the data
            // object.
            val ts = item?.get("ts")?.asLong
            return CallResponse(by, ts)
        }
        return null
    }
}
