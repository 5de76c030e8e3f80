/*
 * Turns an incoming socket message shaped as a JSON array, with an event name first and a payload
 * object second, into a StatusResponse, but only when the event name is "status". The payload's
 * top-level fields are copied across, along with the premium purchase under "purchases" and the
 * name and image flags under "flags". Any other event name gives null, so a caller can try this
 * adapter on every message.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.StatusResponse
import timber.log.Timber

class StatusResponseAdapter : JsonDeserializer<StatusResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): StatusResponse? {
        var statusResponse: StatusResponse? = null
        val jsonArray = json?.asJsonArray
        // A null json or array makes the subject null, which falls to the else branch and returns
        // null.
        when (jsonArray?.get(0)?.asString) {
            "status" -> {
                Timber.tag("Socket StatusRes").d(jsonArray.toString())

                // The nested lookups below are null-safe, so absent keys leave fields null. The
                // flags, skip counts and skip cost fall back to false or 0 instead.
                val jsonObject = jsonArray.get(1)?.asJsonObject

                val premiumData =
                    jsonObject?.get("purchases")?.asJsonObject?.get("premium")?.asJsonObject
                // Both flag variables hold the same "flags" object. One is read for "name" and the
                // other for "image".
                val flagsHideName = jsonObject?.get("flags")?.asJsonObject
                val flagsHideImage = jsonObject?.get("flags")?.asJsonObject

                statusResponse = StatusResponse(
                    premium = jsonObject?.get("premium")?.asBoolean,
                    matchGroug = jsonObject?.get("matchGroup")?.asInt,
                    algos = jsonObject?.get("algos")?.asJsonArray?.map { it.asString },
                    blockEnd = jsonObject?.get("blockEnd")?.asLong,
                    coins = jsonObject?.get("coins")?.asLong,
                    cost = jsonObject?.get("cost")?.asLong,
                    productId = premiumData?.get("productId")?.asString,
                    premiumExpiry = premiumData?.get("expires")?.let {
                        (it.asFloat * 1000).toLong()
                    },
                    badName = flagsHideName?.get("name")?.asBoolean ?: false,
                    badImage = flagsHideImage?.get("image")?.asBoolean ?: false,
                    monitoringWindow = jsonObject?.get("monitoringWindow")?.asLong,
                    skips = jsonObject?.get("skips")?.asLong ?: 0L,
                    skipCostEnabled = jsonObject?.get("skipCostEnabled")?.asBoolean ?: false,
                    skipCost = jsonObject?.get("skipCost")?.asLong ?: 0L,
                    skipCount = jsonObject?.get("skipCount")?.asLong ?: 0L
                )
            }

            else -> {
                // Any first element other than "status" ends up here and yields null.
                statusResponse = null
            }
        }
        return statusResponse
    }

}
