/*
 * Builds a "send" frame that deletes an earlier message for a contact. It points to the message
 * through ref, sets disposition "replace" and sends null content.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.RemoveMessageRequest
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getCurrentTime
import timber.log.Timber

class RemoveMessageRequestAdapter : JsonSerializer<RemoveMessageRequest> {
    override fun serialize(
        src: RemoveMessageRequest?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        // Each call makes a new random id and takes the current time for ts, so serializing the
        // same request twice gives two different frames. A null udid or messageId becomes the
        // quoted text "null".
        val userReq =
            """["send",{"to":"${src?.udid}","id":"${generateRandomUUID()}","ts":${getCurrentTime()},"ref":"${src?.messageId}","disposition":"replace","content":null}]"""

        val parser = JsonParser()
        val jsonObject = parser.parse(userReq)
        Timber.tag("Socket RemoveMessageReq").d("$jsonObject")
        return jsonObject
    }

}
