/*
 * Builds the "sync" frame that subscribes to the @contacts dataset from a given point. It fills a
 * JSON text template and parses it.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.RefreshRequest
import timber.log.Timber

class RefreshRequestAdapter : JsonSerializer<RefreshRequest> {
    override fun serialize(
        src: RefreshRequest?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        // A null since becomes 0. For example, since 42 gives
        // ["sync",{"dataset":"@contacts","subscribe":true, "since":42}].
        val refreshRequest =
            """["sync",{"dataset":"@contacts","subscribe":true, "since":${src?.since ?: 0}}]"""

        val parser = JsonParser()
        val jsonObject = parser.parse(refreshRequest)
        Timber.tag("Socket RefreshRequest").d("$jsonObject")
        return jsonObject
    }
}
