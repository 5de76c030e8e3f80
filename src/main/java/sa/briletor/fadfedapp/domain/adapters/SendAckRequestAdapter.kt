/*
 * Builds the "ack" frame that acknowledges a message. ref carries the acknowledged message id and
 * status carries its state, and each is sent only when set. The frame is logged before Gson writes
 * it.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.SendAckRequest
import sa.briletor.fadfedapp.utils.currentTime

import timber.log.Timber

class SendAckRequestAdapter : JsonSerializer<SendAckRequest> {
    override fun serialize(
        src: SendAckRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val array = JsonArray(2)
        array.add(JsonPrimitive("ack"))
        val targetObject = JsonObject()
        if (src?.messageId != null) {
            targetObject.add("ref", JsonPrimitive(src.messageId))
        }
        if (src?.status != null) {
            targetObject.add("status", JsonPrimitive(src.status))
        }
        // The id comes from currentTime when serialize runs, not from src. Two acks for the same
        // ref can therefore carry different ids.
        targetObject.add("id", JsonPrimitive(currentTime))
        array.add(targetObject)
        Timber.tag("Socket SendAckReq").d(array.toString())
        return array
    }
}
