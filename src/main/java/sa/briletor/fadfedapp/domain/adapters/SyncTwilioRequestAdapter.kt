/*
 * Builds the fixed socket request that subscribes to the "twilio" dataset. TwilioIceServersAdapter
 * parses the replies to it.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.SyncTwilioRequest
import timber.log.Timber

class SyncTwilioRequestAdapter: JsonSerializer<SyncTwilioRequest> {
    override fun serialize(
        src: SyncTwilioRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The src argument is ignored, and "subscribe" asks for continued updates of the dataset.
        return JsonParser.parseString("[\"sync\",{\"dataset\":\"twilio\",\"subscribe\":true}]").also {
            Timber.tag("Socket SyncTwilioReq").d("$it")
        }
    }
}
