/*
 * Produces the fixed one-element frame ["reset"] and logs it. The request's contents are never
 * read, so every ResetUserRequest, even a null one, serializes to the same JSON.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.ResetUserRequest

import timber.log.Timber

class ResetUserRequestAdapter : JsonSerializer<ResetUserRequest> {
    override fun serialize(
        src: ResetUserRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val json = JsonParser().parse("""["reset"]""")
        Timber.tag("Socket ResetUser").d(json.toString())
        return json
    }
}
