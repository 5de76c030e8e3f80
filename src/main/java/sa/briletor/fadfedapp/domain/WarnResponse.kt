/*
 * Immutable group of warning fields, each nullable, so any may be absent.
 */
package sa.briletor.fadfedapp.domain

data class WarnResponse(
    val ref: String?, val code: String?, val attribute: String?, val changed: Boolean?,
    val blockAction: String?
)
