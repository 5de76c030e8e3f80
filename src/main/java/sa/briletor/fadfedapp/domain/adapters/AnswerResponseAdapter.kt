/*
 * Reads an ["answer", {by}] socket frame into an AnswerResponse that holds only the by field; a
 * frame with another event name gives null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.AnswerResponse
import timber.log.Timber
import java.lang.reflect.Type

class AnswerResponseAdapter: JsonDeserializer<AnswerResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnswerResponse? {
        val jsonArr = json?.asJsonArray
        if (jsonArr?.get(0)?.asString == "answer"){
            val item = jsonArr?.get(1)?.asJsonObject
            Timber.tag("Socket AnswerResponse").d("$jsonArr")
            // A missing by key leaves by null rather than failing.
            val by = item?.get("by")?.asString
            return AnswerResponse(by)
        }
        return null
    }
}
