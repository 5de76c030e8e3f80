/*
 * Builds the fixed socket request that asks the server to sync the "@profile" dataset.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.SyncProfileRequest
import timber.log.Timber

class SyncProfileRequestAdapter : JsonSerializer<SyncProfileRequest> {
    override fun serialize(
        src: SyncProfileRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The src argument is ignored, and the message text is constant. Each call parses it again
        // into a fresh JsonElement.
        return JsonParser().parse(
            "[\"sync\",{\"dataset\":\"@profile\"}]"
        ).also { Timber.tag("Socket SyncProfile").d("$it") }
    }
}
