/*
 * Turns an incoming socket frame of the form ["ack", {ref, status, by}] into an AckResponse. A
 * frame whose first element is anything else yields null, so the caller can try another type.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.AckResponse
import timber.log.Timber
import java.lang.reflect.Type

class AckResponseAdapter: JsonDeserializer<AckResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AckResponse? {
        val jsonArr = json?.asJsonArray
        if (jsonArr?.get(0)?.asString == "ack"){
            val item = jsonArr?.get(1)?.asJsonObject
            Timber.tag("Socket ack").d("$item")
            val ref = item?.get("ref")?.asString
            // status and by fall back to an empty string when missing, while ref stays nullable.
            val status = item?.get("status")?.asString.orEmpty()
            val by = item?.get("by")?.asString.orEmpty()
            return AckResponse(ref, status, by)
        }
        return null
    }
}
