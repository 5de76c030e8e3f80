/*
 * Produces the outgoing ["hangup",{"to":…,"reason":…}] frame by filling the target and reason into
 * a JSON string template and parsing it back into a Gson element.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.HangupRequest
import timber.log.Timber
import java.lang.reflect.Type

class HangupRequestAdapter: JsonSerializer<HangupRequest> {
    override fun serialize(src: HangupRequest?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Values are inserted as quoted text, so a null field becomes the string "null". For
        // example, to "u1" with a null reason gives {"to":"u1","reason":"null"}.
        val JSON = "[\"hangup\",{\"to\":\"${src?.to}\", \"reason\":\"${src?.reason}\"}]"

        val jsonParser = JsonParser()
        val element: JsonElement = jsonParser.parse(JSON)

        Timber.tag("Socket HangupRequest").d(element.toString())
        return element
    }

}
