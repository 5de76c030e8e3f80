/*
 * Turns a socket frame into a UserDataResponse when the frame is a JSON array whose first element
 * is the event name "sync"; any other event gives null. The user record is read from element 1 at
 * data.data. JSON-null text fields become empty strings and missing settings get defaults, so the
 * response always has non-null strings.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.UserDataResponse
import timber.log.Timber

class UserDataResponseAdapter : JsonDeserializer<UserDataResponse> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): UserDataResponse? {
        val arr = json?.asJsonArray
        if (arr?.get(0)?.asString == "sync") {
            // A frame whose second element, or either nested "data", is not a JSON object throws
            // here. The throw is turned into null so the whole Gson parse does not fail.
            val obj = try {
                arr?.get(1)?.asJsonObject
                        ?.get("data")?.asJsonObject
                        ?.get("data")?.asJsonObject
            } catch (e: Throwable) {
                return null
            }
            if (obj == null) {
                return null
            }
            Timber.tag("Socket UserDataRes").d(arr.toString())
            // configuration may be JSON null; every setting read from it below then falls back to
            // its default.
            val configuration = if (obj.get("configuration").isJsonNull) null else obj.get("configuration").asJsonObject
            val udid = if (obj.has("udid") && !obj.get("udid").isJsonNull) obj.get("udid").asString else ""
            val username = if (obj.get("username").isJsonNull) "" else obj.get("username").asString
            val name = if (obj.get("name").isJsonNull) "" else obj.get("name").asString
            val gender = if (obj.get("gender").isJsonNull) "" else obj.get("gender").asString
            val image = if (obj.get("image").isJsonNull) "" else obj.get("image").asString
            val premium = if (obj.has("premium")) obj.get("premium").asBoolean else false
            // The country code falls back to "SA" when configuration is absent or the key is
            // missing, null or blank; for example "" and "  " both give "SA".
            val country = if (configuration != null && configuration.has("countryCode") && !configuration.get("countryCode").isJsonNull) {
                if (configuration.get("countryCode").asString.isNotBlank()) configuration.get("countryCode").asString else "SA"
            } else "SA"
            val showAds = if (configuration != null && configuration.has("showPremium") && !configuration.get("showPremium").isJsonNull) configuration.get("showPremium").asBoolean else true
            // This is checked on the outer data object, not on the user record. It is true when
            // that object has a subscribe key and false otherwise, and null only if the path to it
            // is missing.
            val subscribe = arr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.has("subscribe")

            val showOnline = if (configuration != null && configuration.has("showOnline") && !configuration.get("showOnline").isJsonNull) configuration.get("showOnline").asBoolean else true
            return UserDataResponse(udid, username, name, gender, image, premium, country, showAds, subscribe, showOnline)
        }
        return null
    }
}
