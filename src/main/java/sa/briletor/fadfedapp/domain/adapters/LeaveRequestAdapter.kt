/*
 * Builds the outgoing ["leave",{"chatId":…}] frame for a LeaveRequest by filling the chat id into
 * a JSON string template and parsing it with Gson.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.LeaveRequest
import timber.log.Timber
import java.lang.reflect.Type

class LeaveRequestAdapter: JsonSerializer<LeaveRequest> {
    override fun serialize(src: LeaveRequest?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // The chat id is spliced in as quoted text, so a null request produces {"chatId":"null"}
        // instead of leaving the key out.
        val JSON = "[\"leave\",{\"chatId\":\"${src?.chatId}\"}]"

        val jsonParser = JsonParser()
        val element: JsonElement = jsonParser.parse(JSON)

        Timber.tag("Socket LeaveRequest").d(element.toString())
        return element
    }

}
