/*
 * Treats an incoming "message" frame whose payload has a "disposition" key as a removal notice and
 * returns the ref of the removed message. This is the same shape that RemoveMessageRequestAdapter
 * sends.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.RemoveMessageResponse
import timber.log.Timber

class RemoveMessageResponseAdapter : JsonDeserializer<RemoveMessageResponse> {
    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): RemoveMessageResponse? {
        val jsonArray = json?.asJsonArray
        return if (jsonArray?.get(0)?.asString == "message") {
            val messageObject = jsonArray[1]?.asJsonObject
            if (messageObject?.has("disposition") == true) {
                Timber.d("Socket remove message $messageObject")
                // A missing ref yields an empty messageId. Frames without disposition, or with
                // another event name, give null.
                return RemoveMessageResponse(messageId = messageObject.get("ref")?.asString ?: "")
            } else null
        } else null
    }
}
