/*
 * Turns a Message entity into the socket's "send" frame. A message of type "message" sends its
 * content as a bare string. Every other type sends an object of content, src and type, plus extras
 * chosen by type: dims for gif, duration for audio/mp4, duration and watchLimit for video/mp4, and
 * a thumbnail with an optional duration for image/jpeg. Recipient, id and timestamp are added
 * around it when present.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.data.entity.Message

import timber.log.Timber

class SendMessageRequestAdapter : JsonSerializer<Message> {
    override fun serialize(src: Message?, typeOfSrc: Type?, context: JsonSerializationContext?)
            : JsonElement {
        val array = JsonArray(2)
        array.add(JsonPrimitive("send"))
        val targetObject = JsonObject()
        if (src?.to != null) {
            targetObject.add("to", JsonPrimitive(src.to))
        }
        // When content is null, the frame has no content key at all, whatever the type.
        if (src?.content != null) {

            if (src.type != "message") {
                val contentObject = JsonObject()
                contentObject.add("content", JsonPrimitive(src.content))
                contentObject.add("src", JsonPrimitive(src.src))
                contentObject.add("type", JsonPrimitive(src.type))

                // adding gif dims parameter
                if (src.type == "gif") {
                    val dims = JsonArray(2)
                    // dims is written only when attrs holds an Array under "dims". Its first two
                    // elements are cast to Int and sent in order, e.g. an Array of 320 and 240
                    // gives "dims":[320,240]. A missing value, or one that is not an Array, adds
                    // no dims key.
                    src.attrs?.get("dims")?.let {
                        (it as? Array<*>)?.let{ dimsValue ->

                            val dim1 = dimsValue[0] as Int
                            dims.add(dim1)

                            val dim2 = dimsValue[1] as Int
                            dims.add(dim2)

                            contentObject.add("dims", dims)
                        }

                    }
                }

                // Both mp4 types send duration as stored on the message. Only video adds
                // watchLimit.
                if (src.type == "audio/mp4")
                    contentObject.add("duration", JsonPrimitive(src.duration))
                if (src.type == "video/mp4") {
                    contentObject.add("duration", JsonPrimitive(src.duration))
                    contentObject.add("watchLimit", JsonPrimitive(src.watchLimit))
                }

                if (src.type == "image/jpeg") {
                    contentObject.add("thumbnail", JsonPrimitive(src.thumb))
                    // For jpeg images, a duration stored in attrs is read as a Long and added
                    // beside the thumbnail. When the key is absent, only the thumbnail is sent.
                    if (src.attrs?.get("duration") != null) {
                        val duration = src.attrs?.get("duration") as Long?
                        duration?.let {
                            contentObject.add("duration", JsonPrimitive(it))
                        }
                    }
                }
                targetObject.add("content", contentObject)
            } else {
                targetObject.add("content", JsonPrimitive(src.content))
            }
        }

        if (src?.id != null) {
            targetObject.add("id", JsonPrimitive(src.id))
        }


        // The timestamp goes out under the shorter key "ts".
        if (src?.timestamp != null) {
            targetObject.add("ts", JsonPrimitive(src.timestamp))
        }
        array.add(targetObject)
        Timber.tag("Socket SendMessage").d(array.toString())
        return array
    }
}
