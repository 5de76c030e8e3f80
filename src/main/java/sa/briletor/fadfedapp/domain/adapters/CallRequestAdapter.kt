/*
 * Serializes a CallRequest into the socket frame ["call", {"to": ...}] by formatting JSON text,
 * parsing it into a tree and logging it.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.CallRequest
import timber.log.Timber
import java.lang.reflect.Type

class CallRequestAdapter: JsonSerializer<CallRequest> {
    override fun serialize(
        src: CallRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonTree =  JsonParser().parse("[\"call\",{\"to\":\"${src?.to}\"}]")
        Timber.tag("Socket CallRequest").d("$jsonTree")
        return jsonTree
    }
}
