/*
 * Picks out friend requests from incoming "message" frames and turns each into a
 * FriendRequestResponse wrapping a locally built Message. A frame qualifies only when its
 * payload's "content" is a JSON object with no "src" key; all other frames return null, including
 * those with other event names. The inner fields become a Content, whose text fills the Message
 * together with the payload's id, ts and by and this device's id. The Message is marked with
 * AckStatus.RECEIVED and the type "x/addreq".
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.Content
import sa.briletor.fadfedapp.domain.FriendRequestResponse
import sa.briletor.fadfedapp.utils.getDeviceId
import timber.log.Timber
import java.lang.reflect.Type

class FriendResponseAdapter : JsonDeserializer<FriendRequestResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FriendRequestResponse? {
        val jsonArr = json?.asJsonArray

        val eventName = jsonArr?.get(0)?.asString

        if (eventName == "message") {

            val data = jsonArr?.get(1)?.asJsonObject

            try {
                // throws when "content" is not an object, i.e. not a friend request
                data?.get("content")?.asJsonObject

                Timber.tag("Socket friendRequest").d(jsonArr.toString())
            }catch (e: Throwable){
                return null
            }

            val content = data?.get("content")?.asJsonObject

            if(content == null){
                return null
            }

            // A content object that carries "src" is rejected here, so only objects without it
            // reach the Content build below.
            if(content.has("src")){
                return null
            }else{
                Timber.d("Found a friend request")
            }

            // Every inner key must be present, because get returns null for a missing key and
            // isJsonNull cannot be called on it. A key that holds JSON null falls back to "",
            // except gender, which falls back to "m".
            val contentObj = Content(
                if(content.get("content").isJsonNull) "" else content.get("content").asString,
                gender = if(content!!.get("gender").isJsonNull) "m" else content.get("gender").asString,
                image = if(content!!.get("image").isJsonNull) "" else content.get("image").asString,
                name = if(content!!.get("name").isJsonNull) "" else content.get("name").asString,
                type = if(content!!.get("type").isJsonNull) "" else content.get("type").asString,
                username = if(content!!.get("username").isJsonNull) "" else content.get("username").asString
            )

            // Missing id or by become "", but ts has no fallback and is forced non-null below, so
            // a payload without ts fails there.
            val messageId = data?.get("id")?.asString ?: ""
            val ts = data?.get("ts")?.asLong
            val by = data?.get("by")?.asString ?: ""

            val message = Message(
                messageId!!,
                ts!!,
                by!!,
                getDeviceId(),
                AckStatus.RECEIVED.value,
                true,
                contentObj.content ?: "",
                "x/addreq"
            )

            return FriendRequestResponse(message)
        }
        return null
    }

}
