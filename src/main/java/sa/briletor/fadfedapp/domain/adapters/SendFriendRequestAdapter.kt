/*
 * Friend requests use the same "send" frame as chat messages and are told apart only by the
 * x/addreq content type. The frame is logged before it is returned to Gson.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.SendFriendRequest

import timber.log.Timber

/**
 * Sends a "send" frame whose content is an x/addreq object with fixed notice text. The recipient
 * and the message id come from src.
 */
class SendFriendRequestAdapter : JsonSerializer<SendFriendRequest> {
    override fun serialize(
        src: SendFriendRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val array = JsonArray(2)
        array.add(JsonPrimitive("send"))
        val targetObject = JsonObject()
        val contentObject = JsonObject()
        contentObject.add("type", JsonPrimitive("x/addreq"))
        contentObject.add("content", JsonPrimitive("لقد استلمت طلب صداقة"))
        // to and id are each left out when null, but the content object is always attached. A null
        // src therefore still yields ["send",{"content":{"type":"x/addreq","content":…}}].
        if (src?.to != null) {
            targetObject.add("to", JsonPrimitive(src.to))
        }
        if (src?.id != null) {
            targetObject.add("id", JsonPrimitive(src.id))
        }
        targetObject.add("content", contentObject)
        array.add(targetObject)
        Timber.tag("Socket SendFriendReq").d(array.toString())
        return array
    }
}
