/*
 * Builds the outgoing sync frame that asks for the report classes dataset. The frame is a
 * two-element array: the literal "sync", then an options object. Gson calls serialize when a
 * ReportClassesRequest is written, and the frame is logged before it is returned.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import sa.briletor.fadfedapp.domain.ReportClassesRequest

import timber.log.Timber

class ReportClassesRequestAdapter : JsonSerializer<ReportClassesRequest> {
    override fun serialize(
        src: ReportClassesRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val array = JsonArray(2)
        array.add(JsonPrimitive("sync"))
        val syncObject = JsonObject()
        // "since" is sent only when the request has one. A null src or a null since leaves the key
        // out, so the object then holds only the dataset.
        if (src?.since != null) {
            syncObject.add("since", JsonPrimitive(src.since))
        }
        // The dataset goes out as a one-element array, e.g. ["sync",{"dataset":["reportclasses"]}]
        // when no since is set.
        val datasetArray = JsonArray(1)
        datasetArray.add(JsonPrimitive("reportclasses"))
        syncObject.add("dataset", datasetArray)
        array.add(syncObject)
        Timber.tag("Socket ReportClassReq").d(array.toString())
        return array
    }
}
