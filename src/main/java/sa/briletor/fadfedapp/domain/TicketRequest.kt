package sa.briletor.fadfedapp.domain

import android.os.Build

/**
 * Represents a request to create a support ticket.
 *
 * @param udid The unique device ID.
 * @param email The user's email.
 * @param message The main message/content of the ticket.
 * @param logs Optional logs to be attached.
 * @param attachments Optional attachments.
 * @param platform The platform the user is on.
 * @param version The version of the app.
 * @param device The device on which the user is using the app.
 */
 data class TicketRequest(
     val udid: String,
     val email: String? = null,
     val message: String? = null,
     val logs: String? = null,
     val attachment: String? = null,
     val platform: String = "Android",
     val version: String = "4.7.47",
     val device: String = Build.MANUFACTURER +  " " + Build.MODEL
 )
