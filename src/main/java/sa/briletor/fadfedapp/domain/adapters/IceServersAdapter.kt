/*
 * Extracts STUN and TURN settings from an incoming "sync" frame that describes the "config"
 * dataset and returns them as an IceServers. Other events, other datasets and frames whose nested
 * data cannot be read all give null. The iceServers array is read by position: entry 0 supplies
 * the STUN urls, and entry 1 supplies the TURN urls, username and credential. Each of these four
 * values is read separately and takes a built-in default when its lookup throws.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import sa.briletor.fadfedapp.domain.IceServers
import timber.log.Timber
import java.lang.reflect.Type

class IceServersAdapter : JsonDeserializer<IceServers> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): IceServers? {
        val jsonArr = json?.asJsonArray
        val eventName = jsonArr?.get(0)?.asString

        if (eventName == "sync") {
            // only the "config" dataset carries the ICE servers
            val data = try {
                val dataset =  jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.get("dataset")?.asString
                if(dataset !=  "config"){
                    return null
                }
                // The servers sit under payload.data.data; the try turns a shape mismatch into
                // null and the elvis below covers a missing object.
                jsonArr?.get(1)?.asJsonObject?.get("data")?.asJsonObject?.get("data")?.asJsonObject
            } catch (e: Throwable){
                return null
            } ?: return null
            Timber.tag("Socket SyncConfig").d(jsonArr.toString())
            // This lookup is not guarded. If iceServers is missing, each later lookup throws
            // inside its own try, and all four values take their defaults.
            val iceServers = data.getAsJsonArray("iceServers")

            val stunServers = try {
                iceServers.get(0).asJsonObject.getAsJsonArray("urls").map { it.asString }
            }catch (e: Exception){
                listOf<String>(
                    "stun:stun.services.mozilla.com",
                    "stun:relay.example"
                )
            }
            val turnServers = try {
                iceServers.get(1).asJsonObject.getAsJsonArray("urls").map { it.asString }
            }catch (e: Exception){
                listOf<String>("turn:relay.example?transport=udp", "turn:relay.example?transport=tcp")
            }
            // The username and credential fall back on their own, so an entry 1 with urls but no
            // username keeps its urls while the username takes the default.
            val userName = try{
                iceServers.get(1).asJsonObject.get("username").asString
            }catch (e: Exception){
                "TURN_USERNAME_PLACEHOLDER"
            }
            val password = try {
                iceServers.get(1).asJsonObject.get("credential").asString
            }catch (e: Exception){
                "TURN_CREDENTIAL_PLACEHOLDER"
            }

            return IceServers(stunServers, turnServers, userName, password)
        }
        return null
    }

}
