/*
 * Serializes a BlockUserRequest into the socket frame ["block", {"udid": ...}] by parsing JSON
 * text into a tree.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import sa.briletor.fadfedapp.domain.BlockUserRequest
import timber.log.Timber
import java.lang.reflect.Type

class BlockUserRequestAdapter: JsonSerializer<BlockUserRequest> {
    override fun serialize(
        src: BlockUserRequest?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A null request or udid is written as an empty string, giving ["block",{"udid":""}].
        val jsonTree =  JsonParser().parse("[\"block\",{\"udid\":\"${src?.udid ?: ""}\"}]")
        Timber.tag("Socket block").d("$jsonTree")
        return jsonTree
    }
}
