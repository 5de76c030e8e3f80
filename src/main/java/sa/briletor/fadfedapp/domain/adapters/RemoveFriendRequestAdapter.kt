/*
 * Builds a "sync" frame for the @contacts dataset, with op "changes" and action "write", that
 * marks one contact as removed.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.RemoveFriendRequest
import timber.log.Timber

class RemoveFriendRequestAdapter : JsonSerializer<RemoveFriendRequest> {
    override fun serialize(
        src: RemoveFriendRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonArray = JsonArray(2)
        jsonArray.add(JsonPrimitive("sync"))
        val jsonObject = JsonObject()
        jsonObject.add("dataset", JsonPrimitive("@contacts"))
        jsonObject.add("op", JsonPrimitive("changes"))
        jsonObject.add("action", JsonPrimitive("write"))
        // When udid is null the frame has no data key. Otherwise data is a one-element array; for
        // example, udid "abc" gives [{"udid":"abc","removed":true}].
        src?.udid?.let { udid ->
            val jsonParser = JsonParser()
            // The array comes from parsing text, so udid is placed between the quotes exactly as
            // given.
            val jsonElement = jsonParser.parse("[{\"udid\":\"$udid\",\"removed\":true}]")
            jsonObject.add("data", jsonElement.asJsonArray)
        }
        jsonArray.add(jsonObject)

        Timber.tag("Socket RemoveFriendReq").d(jsonArray.toString())
        return jsonArray
    }
}
