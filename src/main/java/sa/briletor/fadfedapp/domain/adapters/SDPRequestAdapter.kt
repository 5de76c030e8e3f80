/*
 * Builds the "sdp" frame that forwards a session description to the peer named by src.to. The
 * description is first written with org.json as an object holding type and sdp. That text is then
 * spliced into array text, which Gson parses into the returned element.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.Locale

import org.json.JSONObject

import sa.briletor.fadfedapp.domain.SDPRequest

import timber.log.Timber

class SDPRequestAdapter : JsonSerializer<SDPRequest> {
    override fun serialize(
        src: SDPRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val sdpJson = JSONObject()
        // The type is lowercased with Locale.ROOT so the result does not depend on the device
        // locale, e.g. OFFER becomes "offer". A null sdp yields the text "null".
        val type = src?.sdp?.type.toString().lowercase(Locale.ROOT)
        sdpJson.put("type", type)
        sdpJson.put("sdp", src?.sdp?.description)
        val sdpString = sdpJson.toString()


        // The to value sits inside quotes as it is, and the data object is inserted unquoted as
        // JSON, giving ["sdp",{"to":"…","data":{"type":"offer","sdp":"…"}}].
        val json = JsonParser().parse( """["sdp",{"to":"${src?.to}", "data":$sdpString}]""")
        Timber.tag("Socket SDPRequest").d(json.toString())

        return json
    }
}
