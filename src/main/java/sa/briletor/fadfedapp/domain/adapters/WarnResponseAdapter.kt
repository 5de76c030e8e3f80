/*
 * Parses a socket frame for the "warn" event into a WarnResponse, reading its fields from the
 * object in element 1; other events give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.WarnResponse
import timber.log.Timber

class WarnResponseAdapter : JsonDeserializer<WarnResponse> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): WarnResponse? {
        val arr = json?.asJsonArray
        if (arr?.get(0)?.asString == "warn") {
            Timber.tag("Socket warn").d(arr.toString())

            val obj = arr?.get(1)?.asJsonObject
            // Missing keys leave ref, code, attribute and changed null, while blockTo defaults to
            // "block".
            val ref = obj?.get("ref")?.asString
            val code = obj?.get("code")?.asString
            val attribute = obj?.get("attribute")?.asString
            val changed = obj?.get("changed")?.asBoolean
            val blockTo = obj?.get("blockAction")?.asString ?: "block"

            return WarnResponse(ref, code, attribute, changed, blockTo)
        }
        return null
    }
}
