/*
 * Builds the fixed socket request that subscribes to the "@status" dataset.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.SyncStatusRequest
import timber.log.Timber

class SyncStatusRequestAdapter : JsonSerializer<SyncStatusRequest> {
    override fun serialize(
        src: SyncStatusRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Setting "subscribe" to true asks for ongoing updates rather than a single snapshot. The
        // request object itself is not read.
        return JsonParser().parse(
            "[\"sync\",{\"subscribe\":true,\"dataset\":\"@status\"}]"
        ).also { Timber.tag("Socket SyncStatusReq").d("$it") }
    }
}
