/*
 * Holds a single flag, lastSeenLocked, for a settings request.
 */
package sa.briletor.fadfedapp.domain

data class SettingsRequest(
    val lastSeenLocked: Boolean
)
