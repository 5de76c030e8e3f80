/*
 * Only udid and chatId are required; the six other fields default to null when omitted.
 */
package sa.briletor.fadfedapp.domain

data class ReportUserRequest(val udid: String, val chatId: String, val reportClass: String? = null, val n: Int? = null, val subject: String? = null, val ref: String? = null, val link: String? = null, val content: String? = null)
