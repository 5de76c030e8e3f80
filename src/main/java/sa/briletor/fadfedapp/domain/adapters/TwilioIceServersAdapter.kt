/*
 * Reads a "sync" socket message for the "twilio" dataset and builds WebRTC ICE server entries from
 * its "iceServers" list. A TwilioIceServers wraps them. Other events, other datasets, a missing
 * data object or a parsing failure give null.
 */
package sa.briletor.fadfedapp.domain.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import org.webrtc.PeerConnection
import sa.briletor.fadfedapp.domain.TwilioIceServers
import timber.log.Timber

class TwilioIceServersAdapter : JsonDeserializer<TwilioIceServers> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TwilioIceServers? {
        var twilioIceServers: TwilioIceServers? = null
        val jsonArray = json?.asJsonArray
        // A null json or array falls to the else branch and returns null.
        when (jsonArray?.get(0)?.asString) {
            "sync" -> {
                val data: JsonObject = try {
                    // The "sync" event is shared by several datasets, so only the "twilio" one is
                    // handled here.
                    if (jsonArray.get(1).asJsonObject?.get("data")?.asJsonObject?.get("dataset")?.asString != "twilio") {
                        return twilioIceServers
                    }
                    jsonArray.get(1).asJsonObject?.get("data")?.asJsonObject?.get("data")?.asJsonObject
                        ?: return null
                } catch (e: Throwable) {
                    // Errors in the envelope lookup become null. Errors while reading iceServers
                    // below are not caught here.
                    return twilioIceServers
                }
                // The payload carries TURN credentials, so its content is not logged
                Timber.tag("Socket SyncTwilio").d("twilio dataset received")

                val iceServerArray = data.getAsJsonArray("iceServers")

                // Each entry maps to one PeerConnection.IceServer, and the order of the list is
                // kept. The "urls" array supplies every URL for that server.
                val iceServers = iceServerArray.map { iceServer ->
                    val urlArray = iceServer.asJsonObject.getAsJsonArray("urls")
                    val urls = urlArray.map { it.asString }

                    PeerConnection.IceServer
                        .builder(urls)
                        .apply {
                            // Credentials are set only when a "username" key exists. The password
                            // is taken from "credential" and is null if that key is absent.
                            if (iceServer.asJsonObject["username"] != null) {
                                setUsername(iceServer.asJsonObject["username"]?.asString)
                                setPassword(iceServer.asJsonObject["credential"]?.asString)
                            }
                        }.createIceServer()
                }
                twilioIceServers = TwilioIceServers(twilioIceServers = iceServers)
            }
            else -> {
                twilioIceServers = null
            }
        }
        return twilioIceServers
    }

}
