/*
 * Builds the sync request frame ["sync", {"since": ..., "dataset": ["blockpatterns"]}] that asks
 * for block patterns, logging it before returning.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.BlockPatternsRequest
import timber.log.Timber
import java.lang.reflect.Type

class BlockPatternsRequestAdapter: JsonSerializer<BlockPatternsRequest> {
    override fun serialize(
        src: BlockPatternsRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The 2 is only an initial capacity; the elements are added below.
        val jsonArr = JsonArray(2)
        jsonArr.add("sync")

        val paramsJson = JsonObject()

        // since is omitted when null; since = 5 yields {"since":5,"dataset":["blockpatterns"]}.
        src?.since?.let { paramsJson.add("since", JsonPrimitive(it)) }


        val dataset = JsonArray(1)
        dataset.add("blockpatterns")
        paramsJson.add("dataset", dataset)
        jsonArr.add(paramsJson)
        Timber.tag("Socket BlockPatterns").d("$jsonArr")

        return jsonArr

    }
}
