/*
 * Serializes an outgoing ICE candidate as ["ice",{"to":…,"data":{…}}]. It builds the candidate
 * object with org.json and splices that object's text into the frame before Gson parses the whole
 * string.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import sa.briletor.fadfedapp.domain.ICERequest
import timber.log.Timber
import java.lang.reflect.Type

class ICERequestAdapter: JsonSerializer<ICERequest> {
    override fun serialize(src: ICERequest?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        // The inner object carries type "candidate" plus sdpMLineIndex, sdpMid and the candidate
        // line taken from ice.sdp. Because JSONObject.put with a null value removes the key,
        // absent ice fields are left out.
        val candidate = JSONObject()
        candidate.put("type", "candidate")
        candidate.put("sdpMLineIndex", src?.ice?.sdpMLineIndex)
        candidate.put("sdpMid", src?.ice?.sdpMid)
        candidate.put("candidate", src?.ice?.sdp)

        val dataJsonString = candidate.toString()
        val JSON = "[\"ice\",{\"to\":\"${src?.to}\", \"data\":${dataJsonString}}]"

        val jsonParser = JsonParser()
        val element: JsonElement = jsonParser.parse(JSON)

        Timber.tag("Socket ICERequest").d(element.toString())
        return element
    }
}
