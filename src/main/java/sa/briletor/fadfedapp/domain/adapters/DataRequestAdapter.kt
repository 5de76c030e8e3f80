/*
 * Builds the outgoing "datareq" frame as a two-element JSON array: the event name, then an object
 * holding the request's optional contentType and file name plus a fixed action of "write".
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.DataRequest
import timber.log.Timber
import java.lang.reflect.Type

class DataRequestAdapter: JsonSerializer<DataRequest> {
    override fun serialize(src: DataRequest?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val array = JsonArray(2)
        val key = JsonPrimitive("datareq")

        val subArr = JsonObject()

        // Null fields are left out rather than written as JSON null, and fileName is sent under
        // the key "name". A request with only fileName "a.jpg" gives
        // ["datareq",{"name":"a.jpg","action":"write"}].
        if(src?.contentType != null) {
            subArr.add("contentType", JsonPrimitive(src!!.contentType))
        }

        if(src?.fileName != null){
            subArr.add("name", JsonPrimitive(src!!.fileName))
        }
        subArr.add("action", JsonPrimitive("write"))

        array.add(key)

        array.add(subArr)

        Timber.tag("Socket datareq").d(array.toString())

        return array
    }

}
