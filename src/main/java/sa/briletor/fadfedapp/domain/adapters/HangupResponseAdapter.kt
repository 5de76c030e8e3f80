/*
 * Reads an incoming "hangup" frame into a HangupResponse that holds who hung up and why. Frames
 * with any other event name give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.HangupResponse
import timber.log.Timber
import java.lang.reflect.Type

class HangupResponseAdapter: JsonDeserializer<HangupResponse>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): HangupResponse? {
        val jsonArr = json?.asJsonArray

        val eventName = jsonArr?.get(0)?.asString

        if(eventName == "hangup") {

            val data = jsonArr?.get(1)?.asJsonObject
            Timber.tag("Socket HangupResponse").d(jsonArr.toString())
            val by = data?.get("by")?.asString

            // reason defaults to "hangup" when the payload is missing or when its reason key is
            // absent or JSON null, so only by can end up null.
            val reason = if (data != null && data.has("reason") && !data.get("reason").isJsonNull){
                data.get("reason")?.asString
            }else{
                "hangup"
            }
            return HangupResponse(by, reason)
        }
        return null
    }

}
