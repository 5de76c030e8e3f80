/*
 * Builds a "sync" frame with op "changes" on @contacts that marks one udid as removed, by filling
 * a JSON text template and parsing it. Unlike RemoveFriendRequestAdapter, it sends no action key
 * and always includes data.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.RemoveUserRequest
import timber.log.Timber

class RemoveUserRequestAdapter : JsonSerializer<RemoveUserRequest> {
    override fun serialize(
        src: RemoveUserRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null udid is written as the quoted text "null".
        val userReq =
            """["sync",{"dataset":"@contacts","op":"changes","data":[{"udid":"${src?.udid}","removed":true}]}]"""

        val parser = JsonParser()
        val jsonObject = parser.parse(userReq)
        Timber.tag("Socket RemoveUserReq").d("$jsonObject")
        return jsonObject
    }
}
