package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.BlockUserRequest
import timber.log.Timber

class RemoveUserRequestAdapter : JsonSerializer<BlockUserRequest> {
    override fun serialize(
        src: BlockUserRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val userReq =
            """["sync",{"dataset":"@contacts","op":"changes","data":[{"udid":"${src?.udid}","removed":true}]}]"""

        val parser = JsonParser()
        val jsonObject = parser.parse(userReq)
        Timber.tag("Socket RemoveUserReq").d("$jsonObject")
        return jsonObject
    }
}
