/*
 * Turns an incoming socket frame into a DataReqResponse when the frame is a two-element JSON array
 * whose first element is the event name "datareq" and whose second is the payload object. Any
 * other event name yields null. A json element that is not an array throws from asJsonArray.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.DataReqResponse
import timber.log.Timber
import java.lang.reflect.Type

class DataReqResponseAdapter: JsonDeserializer<DataReqResponse> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataReqResponse?{
        val jsonArr = json?.asJsonArray

            val eventName = jsonArr?.get(0)?.asString

            // Each payload field is read on its own, so a missing signedUrl, publicUrl, method or
            // name becomes null in the response instead of failing the whole frame.
            if(eventName == "datareq") {
                Timber.tag("Socket datareq").d(jsonArr.toString())
                val data = jsonArr?.get(1)?.asJsonObject
                // only string-valued headers are kept
                val extensionHeaders = hashMapOf<String, String>()
                // When extensionHeaders is absent the map stays empty rather than null; for
                // {"a":"x","b":1} only "a" is kept.
                data?.get("extensionHeaders")?.asJsonObject?.entrySet()?.forEach {
                    if(it.value.isJsonPrimitive && it.value.asJsonPrimitive.isString){
                        extensionHeaders[it.key] = it.value.asString
                    }
                }
                val signedUrl = data?.get("signedUrl")?.asString

                val publicUrl = data?.get("publicUrl")?.asString

                val method = data?.get("method")?.asString

                val name = data?.get("name")?.asString

                return DataReqResponse(signedUrl, publicUrl, method, name, extensionHeaders)
            }

        return null
    }

}
