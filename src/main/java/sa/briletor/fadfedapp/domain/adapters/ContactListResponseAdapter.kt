/*
 * Parses a sync frame for the @contacts dataset into a ContactListResponse: a list of per-contact
 * changes plus the dataset version. The frame is ["sync", {"data": {"dataset": "@contacts",
 * "version": N, "data": [items]}}]. Each item becomes either a UserDataResponse with the full
 * profile or a UserRemovedResponse, depending on whether the item has a removed key. A frame of
 * any other shape returns null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.ContactListResponse
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.domain.UserRemovedResponse
import sa.briletor.fadfedapp.domain.UserChanged
import timber.log.Timber
import java.lang.reflect.Type

class ContactListResponseAdapter: JsonDeserializer<ContactListResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ContactListResponse? {
        val jsonArr = json?.asJsonArray
        // toString() turns a missing event name into the text null, which fails the comparison
        // instead of throwing.
        if (jsonArr?.get(0)?.asString.toString() == "sync"){
            // Only the dataset lookup is guarded; errors while reading the contacts propagate
            val data = try {
                val dataset = jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.get("dataset")?.asString

                if (dataset != "@contacts"){
                    return null
                }
                jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.get("data")?.asJsonArray
            }catch (e: Throwable){
                return null
            }

            // An @contacts frame without a data array also yields null.
            if (data == null){
                return null
            }
            Timber.tag("Socket sync contacts").d("$jsonArr")
            // version is read again outside the try, defaulting to 0, and is shared by every
            // removed entry and by the response.
            val version = jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.get("version")?.asLong ?: 0

            val loadArr = arrayListOf<UserChanged>()
            for (item in data){


                val itemObj = item.asJsonObject

                // Only the key's presence decides the branch, so {"udid":"u1","removed":false}
                // still becomes a UserRemovedResponse with removed = false.
                val isRemoved = itemObj.has("removed")

                if (!isRemoved) {

                    // The udid, username, name, gender, image, premium and configuration keys must
                    // all appear in a non-removed item; a JSON null value maps to a default
                    // instead.
                    val configuration = if (!itemObj.get("configuration").isJsonNull) {
                        itemObj.getAsJsonObject("configuration")
                    } else {
                        null
                    }



                    val udid = if (!itemObj.get("udid").isJsonNull) {
                        itemObj.get("udid").asString
                    } else {
                        ""
                    }
                    val username = if (!itemObj.get("username").isJsonNull) {
                        itemObj.get("username").asString
                    } else {
                        ""
                    }
                    val name = if (!itemObj.get("name").isJsonNull) {
                        itemObj.get("name").asString
                    } else {
                        ""
                    }
                    val gender = if (!itemObj.get("gender").isJsonNull) {
                        itemObj.get("gender").asString
                    } else {
                        ""
                    }
                    val image = if (!itemObj.get("image").isJsonNull) {
                        itemObj.get("image").asString
                    } else {
                        ""
                    }

                    // premium defaults to false when its value is null.
                    val premium = if (!itemObj.get("premium").isJsonNull) {
                        itemObj.get("premium").asBoolean
                    } else {
                        false
                    }

                    // Configuration entries may be absent or null: countryCode then defaults to
                    // "SA", and showPremium and showOnline default to true.
                    val countryCode = if (configuration != null && configuration.has("countryCode") && !configuration.get("countryCode").isJsonNull) {
                        configuration.get("countryCode").asString
                    } else {
                        "SA"
                    }

                    val showPremium = if (configuration != null && configuration.has("showPremium") && !configuration.get("showPremium").isJsonNull) {
                        configuration.get("showPremium").asBoolean
                    } else {
                        true
                    }

                    val showOnline = if (configuration != null && configuration.has("showOnline") && !configuration.get("showOnline").isJsonNull) {
                        configuration.get("showOnline").asBoolean
                    } else {
                        true
                    }

                    // The ninth argument is always false here.
                    loadArr.add(UserDataResponse(udid, username, name, gender, image, premium, countryCode, showPremium, false, showOnline))
                } else {
                    val udid = if (!itemObj.get("udid").isJsonNull) {
                        itemObj.get("udid").asString
                    } else {
                        ""
                    }

                    val removed = if (!itemObj.get("removed").isJsonNull) {
                        itemObj.get("removed").asBoolean
                    } else {
                        false
                    }

                    // With version 7, {"udid":"u1","removed":true} yields
                    // UserRemovedResponse("u1", true, 7).
                    loadArr.add(UserRemovedResponse(udid, removed, version))
                }
            }
            return ContactListResponse(loadArr, version)
        }



        return null
    }
}
