/*
 * Decodes an incoming "ice" frame into an ICEResponse, taking the sender from the payload and the
 * candidate fields from its nested "data" object. Other event names yield null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.ICEResponse
import timber.log.Timber
import java.lang.reflect.Type

class ICEResponseAdapter: JsonDeserializer<ICEResponse>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ICEResponse? {
        val jsonArr = json?.asJsonArray

        val eventName = jsonArr?.get(0)?.asString

        if(eventName == "ice") {

            val data = jsonArr?.get(1)?.asJsonObject
            // If the nested data object is missing, type, sdpMLineIndex, sdpMid and candidate all
            // come back null while by can still be set.
            val msgData = data?.get("data")?.asJsonObject
            Timber.tag("Socket ICEResponse").d(jsonArr.toString())
            val by = data?.get("by")?.asString

            val type = msgData?.get("type")?.asString

            // Gson's asInt also parses a numeric string, so both 0 and "0" give 0.
            val sdpMLineIndex = msgData?.get("sdpMLineIndex")?.asInt

            val sdpMid = msgData?.get("sdpMid")?.asString

            val candidate = msgData?.get("candidate")?.asString

            return ICEResponse(by, type, sdpMLineIndex, sdpMid, candidate)
        }
        return null
    }

}
