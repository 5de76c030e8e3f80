/*
 * Lists profile fields to send; fields left unset stay null, except country, premium visibility,
 * online visibility and id.
 */
package sa.briletor.fadfedapp.domain

import sa.briletor.fadfedapp.utils.AppPreferences

data class ProfileRequest(
    val username: String? = null,
    val name: String? = null,
    val gender: String? = null,
    val image: String? = null,
    val countryCode: String ?= AppPreferences.country,
    val showPremium: Boolean? = !AppPreferences.hidePremium,
    val callEnabled: Boolean? = null,
    val receiveAnonChats: Boolean? = null,
    val id: String? = "",
    val showOnline: Boolean?= !AppPreferences.lastSeenLocked,
)
