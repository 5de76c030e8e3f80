/*
 * Builds a "~test-block" socket message that asks for a block ending shortly after the current
 * time, with a fixed warning text.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import sa.briletor.fadfedapp.domain.TestBlockRequest
import sa.briletor.fadfedapp.utils.getCurrentTime
import timber.log.Timber

class TestBlockRequestAdapter : JsonSerializer<TestBlockRequest> {
    override fun serialize(
        src: TestBlockRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // blockEnd is getCurrentTime() divided by 1000 with 60 added. For example, 1700000000000
        // becomes 1700000060. The request object is not read.
        return JsonParser().parse("[\"~test-block\",{\"blockEnd\":${(getCurrentTime() / 1000) + 60},\"warning\":\"You've been warned\"}]").also { Timber.tag("Socket TestBlock").d("$it") }
    }
}
