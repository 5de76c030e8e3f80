/*
 * Turns a socket frame shaped as a JSON array into a UserRemovedResponse. Gson calls deserialize,
 * which returns null for any frame that is not a "sync" message carrying an "@contacts" "changes"
 * payload.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.UserRemovedResponse
import timber.log.Timber

class UserRemovedResponseAdapter : JsonDeserializer<UserRemovedResponse?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserRemovedResponse? {
        val array = json?.asJsonArray
        if (array?.get(0)?.asString == "sync") {
            val dataObject =
                runCatching {
                    // Element 1 must be an object whose "data" field is also an object; a missing
                    // piece or a wrong type makes the whole result null instead of throwing.
                    array.let { it.get(1)?.asJsonObject?.get("data")?.asJsonObject } ?: return null }
                    .getOrNull() ?: return null
            if (dataObject["op"].asString == "changes" && dataObject["dataset"].asString == "@contacts") {
                Timber.tag("Socket UserRemovedRes").d(array.toString())
                val removedArrayObject = dataObject["data"].asJsonArray
                // Only the first entry of the change list is used
                for (obj in removedArrayObject) {
                    return UserRemovedResponse(
                        udid = if (!obj.asJsonObject["udid"].isJsonNull) obj.asJsonObject["udid"].asString else "",
                        removed = if (!obj.asJsonObject["removed"].isJsonNull) obj.asJsonObject["removed"].asBoolean else false
                    )
                }
            }
        }
        return null
    }
}
