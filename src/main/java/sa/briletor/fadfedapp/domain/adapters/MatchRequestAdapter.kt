/*
 * Builds the outgoing "match" frame as a two-element array: the event name, then a payload object.
 * The payload holds only the request fields that are non-null, so absent filters are left out
 * rather than sent as JSON null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.MatchRequest
import timber.log.Timber

class MatchRequestAdapter : JsonSerializer<MatchRequest> {
    override fun serialize(
        src: MatchRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonArray = JsonArray(2)
        jsonArray.add(JsonPrimitive("match"))
        val dataObject = JsonObject()
        src?.algo?.let { algo -> dataObject.add("algo", JsonPrimitive(algo)) }
        src?.gender?.let { gender -> dataObject.add("gender", JsonPrimitive(gender)) }
        src?.segment?.let { segment -> dataObject.add("segment", JsonPrimitive(segment)) }
        src?.type?.let { type -> dataObject.add("type", JsonPrimitive(type)) }
        // Blank country codes are dropped, and the "country" key is left out when none remain. For
        // example, ["SA", " ", ""] sends "country":["SA"], while ["", " "] sends no country key.
        src?.countries?.let { countries ->
            val jsonCountries = JsonArray()
            countries.forEach { country -> if (country.isNotBlank()) jsonCountries.add(country) }
            if (jsonCountries.size() > 0)
                dataObject.add("country", jsonCountries)
        }
        jsonArray.add(dataObject)
        Timber.tag("Socket matchRequest").d(jsonArray.toString())
        return jsonArray
    }
}
