/*
 * Reads an incoming sync frame and turns its report classes payload into a ReportClassesResponse.
 * The second array element carries data.dataset, data.version and data.data.classes. Each class
 * entry becomes a ReportClass stamped with the frame's version. A frame of another kind, another
 * dataset, or one that fails while being read inside the try yields null instead of an exception.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.domain.ReportClassesResponse

import timber.log.Timber

class ReportClassesResponseAdapter() : JsonDeserializer<ReportClassesResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ReportClassesResponse? {
        val jsonArray = json?.asJsonArray
        val type = jsonArray?.get(0)?.asString

        // The comparison uses == true so that a null kind falls through to the final return null.
        if (type?.equals("sync") == true) {
            try {
                val syncObject = jsonArray?.get(1)?.asJsonObject?.get("data")?.asJsonObject
                val dataset = syncObject?.get("dataset")?.asString

                if ("reportclasses" != dataset)
                    return null

                Timber.tag("Socket ReportClassRes").d(jsonArray.toString())

                // A missing version becomes 0, and that same number is copied onto every
                // ReportClass and onto the response.
                val version = syncObject?.get("version")?.asLong ?: 0L

                val reportClasses = syncObject?.get("data")?.asJsonObject?.get("classes")?.asJsonArray ?: return null

                val classes = mutableListOf<ReportClass>()

                reportClasses.forEach {
                    // An entry without a name or label throws here. The catch below turns that
                    // into null for the whole frame, so one bad entry drops all the classes.
                    val name = it.asJsonObject.get("name").asString
                    val label = it.asJsonObject.get("label").asString
                    classes.add(ReportClass(name, label, version))
                }
                return ReportClassesResponse(classes, version)
            } catch (e: Exception) {
                return null
            }

        }

        return null
    }
}
