package sa.briletor.fadfedapp.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores Message.attrs as JSON. Gson reads every number as a Double, so whole numbers are turned
 * back into the Long the senders put there.
 */
class Converters {

    @TypeConverter
    fun fromAttrs(attrs: Map<String, Any>?): String? = attrs?.let { Gson().toJson(it) }

    @TypeConverter
    fun toAttrs(json: String?): Map<String, Any>? = json?.let {
        Gson().fromJson<Map<String, Any>>(it, object : TypeToken<Map<String, Any>>() {}.type)
            ?.mapValues { (_, value) -> if (value is Double && value % 1.0 == 0.0) value.toLong() else value }
    }
}
