/*
 * Serializes an AnswerRequest into the socket frame ["answer", {"to": ...}] by formatting the JSON
 * text and parsing it into a tree, logging the result before returning it.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.AnswerRequest
import timber.log.Timber
import java.lang.reflect.Type

class AnswerRequestAdapter: JsonSerializer<AnswerRequest> {
    override fun serialize(
        src: AnswerRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonTree =  JsonParser().parse("[\"answer\",{\"to\":\"${src?.to}\"}]")
        Timber.tag("Socket AnswerRequest").d("$jsonTree")
        return jsonTree
    }
}
