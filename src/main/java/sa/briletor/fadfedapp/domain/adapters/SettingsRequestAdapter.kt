/*
 * Sends the settings sync frame, writing only the lastSeenLocked flag into the "@settings"
 * dataset. The frame is built as text and parsed into a JsonElement, e.g. true gives
 * ["sync",{"dataset":"@settings","data":{"lastSeenLocked":true}}].
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.SettingsRequest

import timber.log.Timber

class SettingsRequestAdapter : JsonSerializer<SettingsRequest> {
    override fun serialize(
        src: SettingsRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null src inserts the literal null, so the frame carries "lastSeenLocked":null.
        val json =
            JsonParser().parse("""["sync",{"dataset":"@settings","data":{"lastSeenLocked":${src?.lastSeenLocked}}}]""")

        Timber.tag("Socket SettingsSync").d(json.toString())
        return json
    }
}
