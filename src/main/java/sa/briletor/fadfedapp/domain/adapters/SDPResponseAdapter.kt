/*
 * Reads an incoming "sdp" frame into an SDPResponse. The sender comes from "by", and the
 * description's type and sdp text come from the nested data object. A frame of any other kind
 * gives null. Missing fields inside an sdp frame become null values rather than failures.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.SDPResponse

import timber.log.Timber

class SDPResponseAdapter : JsonDeserializer<SDPResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SDPResponse? {
        val jsonArray = json?.asJsonArray
        val type = jsonArray?.get(0)?.asString
        // Kotlin's nullable equals makes a null kind compare unequal, so that case also ends in
        // return null.
        if (type.equals("sdp")) {
            val dataSet = jsonArray?.get(1)?.asJsonObject
            val data = dataSet?.get("data")?.asJsonObject
            Timber.tag("Socket SDPResponse").d(jsonArray.toString())

            val by = dataSet?.get("by")?.asString
            val sdpType = data?.get("type")?.asString
            val sdp = data?.get("sdp")?.asString

            return SDPResponse(by, sdpType, sdp)
        }
        return null
    }
}
