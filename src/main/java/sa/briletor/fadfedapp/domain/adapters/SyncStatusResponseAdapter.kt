/*
 * Reads a "sync" socket message whose data block names the "@status" dataset. It converts that
 * block's inner "data" array into an OnlineStatusListResponse, with one entry per user. Messages
 * for other events or other datasets give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.OnlineStatusListResponse
import sa.briletor.fadfedapp.domain.OnlineStatusResponse
import timber.log.Timber

class SyncStatusResponseAdapter : JsonDeserializer<OnlineStatusListResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OnlineStatusListResponse? {
        var onlineStatusListResponse: OnlineStatusListResponse? = null
        val jsonArray = json?.asJsonArray
        // A null json or array makes the subject null and falls to the else branch, which returns
        // null.
        when (jsonArray?.get(0)?.asString) {
            "sync" -> {
                val data: JsonArray = try {
                    // The same "sync" event carries several datasets, so the dataset name is
                    // checked before anything is parsed.
                    if (jsonArray.get(1).asJsonObject?.get("data")?.asJsonObject?.get("dataset")?.asString != "@status") {
                        return onlineStatusListResponse
                    }
                    // A missing inner data array returns null straight from the function rather
                    // than giving an empty list.
                    jsonArray.get(1).asJsonObject?.get("data")?.asJsonObject?.get("data")?.asJsonArray
                        ?: return null
                } catch (e: Throwable) {
                    // Any parsing failure, such as a second element that is not an object, is
                    // swallowed and turns into null.
                    return onlineStatusListResponse
                }
                Timber.tag("Socket SyncStatus").d("$jsonArray")
                onlineStatusListResponse = OnlineStatusListResponse(
                    statusList = data.map {
                        val obj = it.asJsonObject
                        OnlineStatusResponse(
                            udid = if (obj.has("udid")) obj.get("udid").asString else "",
                            online = if (obj.has("online")) obj.get("online").asBoolean else false,
                            lastSeen = if (obj.has("lastSeen")) obj.get("lastSeen").asLong
                                .times(1000) else 0
                        )
                    }
                )
            }
            else -> {
                onlineStatusListResponse = null
            }
        }
        return onlineStatusListResponse
    }

}
