/*
 * Serializes an AcceptConversationRequest into a two-element socket frame. The frame holds the
 * event name "accept" followed by an object carrying chatId. The JSON is built as text and parsed
 * back into a tree.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.AcceptConversationRequest
import timber.log.Timber
import java.lang.reflect.Type

class AcceptConversationRequestAdapter: JsonSerializer<AcceptConversationRequest> {
    override fun serialize(
        src: AcceptConversationRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonTree =  JsonParser().parse("[\"accept\",{\"chatId\":\"${src?.chatId}\"}]")
        Timber.tag("Socket accept").d("$jsonTree")
        return jsonTree
    }
}
