/*
 * Parses a sync frame carrying the block-patterns dataset into a BlockPatternsResponse holding the
 * pattern list and the dataset version. The expected shape is ["sync", {"data": {"dataset":
 * "blockpatterns", "version": N, "data": {"patterns": [...]}}}]. Any other event or dataset, or a
 * missing list, yields null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.domain.BlockPatternsResponse
import timber.log.Timber
import java.lang.reflect.Type

class BlockPatternsResponseAdapter: JsonDeserializer<BlockPatternsResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BlockPatternsResponse? {
        val jsonArr = json?.asJsonArray
        if (jsonArr?.get(0)?.asString.toString() == "sync"){


            try {
                val dataObj = jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject

                if (dataObj?.get("dataset")?.asString != "blockpatterns") {
                    return null
                }

                Timber.tag("Socket BlockPatterns").d("$jsonArr")
                val data = dataObj?.get("data")?.asJsonObject?.get("patterns")?.asJsonArray
                if (data == null) {
                    return null
                }

                // A missing dataset version becomes 0.
                val version = dataObj?.get("version")?.asLong ?: 0
                val patterns = ArrayList<BlockPattern>()

                for (item in data) {
                    // This per-item version, read from n, shadows the dataset version and goes
                    // into each BlockPattern; the response keeps the outer one.
                    val version = item.asJsonObject.get("n").asLong
                    val pattern = item.asJsonObject.get("pattern").asString
                    // substitute is optional, so {"n":3,"pattern":"x"} becomes BlockPattern(3,
                    // "x", "").
                    val substitute = if (item.asJsonObject.has("substitute")) {
                        item.asJsonObject.get("substitute").asString
                    } else {
                        ""
                    }
                    patterns.add(BlockPattern(version, pattern, substitute))
                }

                return BlockPatternsResponse(patterns, version)

            } catch (e: Exception) {

                // Any exception, such as an item lacking n or pattern, discards the whole batch
                // rather than returning the items read so far.
                return null
            }

        }

        return null
    }
}
