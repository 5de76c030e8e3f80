/*
 * Holds nullable "by" and "reason" strings; either may be absent.
 */
package sa.briletor.fadfedapp.domain

class HangupResponse(
    val by: String?,
    val reason: String?
)
