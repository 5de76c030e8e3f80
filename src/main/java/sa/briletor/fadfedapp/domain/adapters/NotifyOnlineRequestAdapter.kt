/*
 * Builds a "sync" frame for the @contacts dataset that sets notifyOnline for one contact. It does
 * this by filling a JSON text template and parsing it into a JsonElement.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.NotifyOnlineRequest
import timber.log.Timber

class NotifyOnlineRequestAdapter : JsonSerializer<NotifyOnlineRequest> {
    override fun serialize(
        src: NotifyOnlineRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // For udid "abc" and notify true the text is
        // ["sync",{"dataset":"@contacts","data":[{"udid":"abc","notifyOnline":true}]}]. A null
        // udid is written as the quoted text "null".
        val notifyOnlineReq =
            "[\"sync\",{\"dataset\":\"@contacts\",\"data\":[{\"udid\":\"${src?.udid}\",\"notifyOnline\":${src?.notify}}]}]"

        val parser = JsonParser()
        val jsonObject = parser.parse(notifyOnlineReq)
        Timber.tag("Socket NotifyOnlineReq").d("$jsonObject")
        return jsonObject
    }
}
