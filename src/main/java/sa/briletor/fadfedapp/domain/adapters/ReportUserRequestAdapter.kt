/*
 * Builds the "report" frame sent when a user is reported: a two-element array of "report" and an
 * object holding the report's fields. udid and chatId are always written. Each optional field is
 * written only when it is set, so the server receives only the keys the caller filled in. The
 * frame is logged before it is returned.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.ReportUserRequest

import timber.log.Timber

class ReportUserRequestAdapter : JsonSerializer<ReportUserRequest> {
    override fun serialize(
        src: ReportUserRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val array = JsonArray(2)
        array.add(JsonPrimitive("report"))
        val reportObject = JsonObject()
        reportObject.add("udid", JsonPrimitive(src?.udid))
        reportObject.add("chatId", JsonPrimitive(src?.chatId))

        // The reportClass property goes out under the key "class".
        if (src?.reportClass != null) {
            reportObject.add("class", JsonPrimitive(src.reportClass))
        }
        if (src?.subject != null) {
            reportObject.add("subject", JsonPrimitive(src.subject))
        }
        if (src?.content != null) {
            reportObject.add("content", JsonPrimitive(src.content))
        }
        if (src?.ref != null) {
            reportObject.add("ref", JsonPrimitive(src.ref))
        }
        if (src?.link != null) {
            reportObject.add("link", JsonPrimitive(src.link))
        }
        // n counts as unset when it is 0 as well as when it is null. For example, n = 0 leaves the
        // key out, while n = 3 sends "n":3.
        if (src?.n != null && src.n != 0) {
            reportObject.add("n", JsonPrimitive(src.n))
        }
        array.add(reportObject)
        Timber.tag("Socket ReportUserReq").d(array.toString())
        return array
    }
}
