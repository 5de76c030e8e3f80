/*
 * Converts an incoming "message" socket frame into a Message entity marked incoming and RECEIVED,
 * with to set from getDeviceId(). It first tries to read the payload's content as a media object.
 * An "x/warning" type becomes a bare warning Message, and other typed media keep src, thumbnail,
 * duration and watchLimit. When reading content as an object throws, for instance because content
 * is a plain string, the frame is rebuilt as a text Message of type "message". Frames with other
 * event names give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.utils.getDeviceId
import timber.log.Timber

class MessageResponseAdapter : JsonDeserializer<Message> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Message? {
        val jsonArray = json?.asJsonArray
        return if (jsonArray?.get(0)?.asString == "message") {
            val messageDataObject = jsonArray?.get(1)?.asJsonObject
            // Any failure while reading the message as media falls back to a plain text message
            val mediaMessage = runCatching {
                val contentObject = messageDataObject?.get("content")?.asJsonObject
                if (contentObject != null && contentObject.has("type")) {
                    Timber.tag("Socket media Message").d(jsonArray.toString())
                    // Because runCatching is inline, this return leaves deserialize itself and
                    // skips the isSuccess check below. The warning Message keeps only the id, with
                    // timestamp 0 and empty sender and content.
                    if (contentObject["type"].asString == "x/warning") {
                        return Message(
                            id = messageDataObject?.get("id")?.asString.orEmpty(),
                            timestamp = 0L,
                            udid = "",
                            to = "",
                            status = "",
                            incoming = true,
                            content = "",
                            type = "warning",
                        )
                    }
                    // ts is required here: a missing ts throws inside runCatching and sends the
                    // frame to the text path below.
                    Message(
                        id = messageDataObject?.get("id")?.asString.orEmpty(),
                        timestamp = messageDataObject?.get("ts")?.asLong!!,
                        udid = messageDataObject.get("by")?.asString.orEmpty(),
                        to = getDeviceId(),
                        status = AckStatus.RECEIVED.toString(),
                        incoming = true,
                        content = contentObject["content"]?.asString.orEmpty(),
                        type = contentObject["type"]?.asString.orEmpty(),
                        localPath = "",
                        src = contentObject["src"]?.asString.orEmpty(),
                        thumb = contentObject["thumbnail"]?.asString.orEmpty(),
                        duration = contentObject["duration"]?.asLong ?: 0,
                        watchLimit = contentObject["watchLimit"]?.asInt ?: 0
                    )
                } else null
            }
            // A successful attempt returns even when its value is null. So a content object
            // without a "type" key makes deserialize return null rather than a text Message.
            if (mediaMessage.isSuccess) return mediaMessage.getOrNull()
            Timber.tag("Socket Message").d(jsonArray.toString())
            // Unlike the media path, a missing ts here throws out of deserialize, since nothing
            // catches it.
            Message(
                id = messageDataObject?.get("id")?.asString.orEmpty(),
                timestamp = messageDataObject?.get("ts")?.asLong!!,
                udid = messageDataObject.get("by")?.asString.orEmpty(),
                to = getDeviceId(),
                status = AckStatus.RECEIVED.toString(),
                incoming = true,
                content = messageDataObject.get("content")?.asString.orEmpty(),
                type = "message"
            )

        } else {
            null
        }
    }
}
