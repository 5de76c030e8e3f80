/*
 * Builds the fixed socket request that asks for the "config" dataset once, without a subscription.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.SyncConfigRequest
import timber.log.Timber

class SyncConfigRequestAdapter : JsonSerializer<SyncConfigRequest> {
    override fun serialize(
        src: SyncConfigRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The request object is not read, so every call sends the same array.
        return JsonParser.parseString("[\"sync\",{\"dataset\":\"config\"}]")
            .also { Timber.tag("Socket SyncConfigReq").d("$it") }
    }
}
