/*
 * Builds the outgoing profile update frame: ["sync", {dataset "@profile", op "set", data, optional
 * id}]. Name, gender, username and image go straight into data, while the settings flags and
 * country code go into a nested configuration object. Each field is copied only when non-null, so
 * null fields are left out rather than sent as JSON null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.ProfileRequest
import timber.log.Timber

class ProfileRequestAdapter : JsonSerializer<ProfileRequest> {
    override fun serialize(
        src: ProfileRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // JsonArray(2) only sizes the backing list; the array still starts empty and gets its two
        // elements from the adds below.
        val jsonArray = JsonArray(2)
        jsonArray.add(JsonPrimitive("sync"))

        val dataObject = JsonObject()
        src?.name?.let { name -> dataObject.add("name", JsonPrimitive(name)) }
        src?.gender?.let { gender -> dataObject.add("gender", JsonPrimitive(gender)) }
        src?.username?.let { userName -> dataObject.add("username", JsonPrimitive(userName)) }
        src?.image?.let { image -> dataObject.add("image", JsonPrimitive(image)) }
        val configurationObject = JsonObject()
        src?.callEnabled?.let { callEnabled ->
            configurationObject.add(
                "callEnabled",
                JsonPrimitive(callEnabled)
            )
        }
        src?.showPremium?.let { isOnline ->
            configurationObject.add(
                "showPremium",
                JsonPrimitive(isOnline)
            )
        }
        src?.showOnline?.let { isOnline ->
            configurationObject.add(
                "showOnline",
                JsonPrimitive(isOnline)
            )
        }
        src?.countryCode?.let { countryCode ->
            configurationObject.add(
                "countryCode",
                JsonPrimitive(countryCode)
            )
        }
        src?.receiveAnonChats?.let { receiveAnonChats ->
            configurationObject.add(
                "receiveAnonChats",
                JsonPrimitive(receiveAnonChats)
            )
        }
        // configuration is added even when no setting is present, so data always carries a
        // configuration object, possibly {}.
        dataObject.add("configuration", configurationObject)
        val secondObject = JsonObject()
        secondObject.add("dataset", JsonPrimitive("@profile"))
        secondObject.add("op", JsonPrimitive("set"))
        secondObject.add("data", dataObject)
        // The id sits on the outer object next to dataset and op, not inside data, and is left out
        // when null.
        src?.id?.let { id -> secondObject.add("id", JsonPrimitive(id)) }

        jsonArray.add(secondObject)

        Timber.tag("Socket ProfileRequest").d(jsonArray.toString())
        return jsonArray
    }
}
