/*
 * Builds a "set" socket message that sends the token from UpdateFireBaseIdRequest to the server as
 * "fcmRegId".
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.UpdateFireBaseIdRequest
import timber.log.Timber

class UpdateFireBaseIdRequestAdapter: JsonSerializer<UpdateFireBaseIdRequest> {
    override fun serialize(
        src: UpdateFireBaseIdRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The token is placed inside the JSON text by string interpolation. A null src or token
        // gives the literal string "null" as the value.
        val jsonString = "[\"set\",{\"fcmRegId\":\"${src?.token}\"}]"
        return JsonParser().parse(jsonString)
            .also { Timber.tag("Socket UpdateFirebase").d("$it") }
    }
}
